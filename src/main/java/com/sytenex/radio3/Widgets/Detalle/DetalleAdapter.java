/*
 * Maps each DetalleItem to one of eleven view-type codes and binds its data to the matching view
 * holder. getItemViewType picks the code, onCreateViewHolder inflates a holder for it, and
 * onBindViewHolder casts the holder back. The cast only matches because all three methods test the
 * numeric type field first and the parsed element kind second, in the same way. An item whose type
 * is still -1 and whose tipo is null or another kind becomes an empty placeholder row.
 */
package com.sytenex.radio3.Widgets.Detalle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;

import es.rtve.parserlib.ParsedElement;

import java.util.List;

public class DetalleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes for rows built from a parsed element kind. They stay below 101, so they
     * never clash with the numeric content types 101-106.
     */
    private static final int TEXTO = 1;
    private static final int IMAGEN = 2;
    private static final int AUDIO = 3;
    private static final int VIDEO = 4;
    private static final int NO_VALIDO = 5;

    /**
     * The caller's list is kept as given, not copied. It is only read here, indexed by adapter
     * position.
     */
    private List<DetalleItem> mDetalleItems;
    /**
     * Passed to every bind call. The audio holder only reacts to taps when this is a MediaScreen,
     * and the gallery holder casts it to Activity.
     */
    private Context mContext;

    public DetalleAdapter(List<DetalleItem> detalleItems, Context context) {
        this.mDetalleItems = detalleItems;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Layouts are inflated from the parent's context, while binding uses the stored mContext.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // 101-106: tipos de contenido obtenidos de HtmlTextType
        if (101 == viewType) {
            return new ViewHolderTexto(inflater.inflate(R.layout.adapter_detalle_texto, parent, false));
        } else if (102 == viewType) {
            return new ViewHolderTwitter(inflater.inflate(R.layout.adapter_detalle_twitter, parent, false));
        } else if (103 == viewType) {
            return new ViewHolderInstagram(inflater.inflate(R.layout.adapter_detalle_instagram, parent, false));
        } else if (104 == viewType) {
            return new ViewHolderFotoGaleria(inflater.inflate(R.layout.adapter_detalle_fotogaleria, parent, false));
        } else if (105 == viewType) {
            return new ViewHolderYoutube(inflater.inflate(R.layout.detalle_youtube, parent, false));
        } else if (106 == viewType) {
            return new ViewHolderFacebook(inflater.inflate(R.layout.detalle_youtube, parent, false));
        } else if (TEXTO == viewType) {
            return new ViewHolderTexto(inflater.inflate(R.layout.adapter_detalle_texto, parent, false));
        } else if (IMAGEN == viewType) {
            return new ViewHolderImagen(inflater.inflate(R.layout.adapter_detalle_imagen, parent, false));
        } else if (VIDEO == viewType) {
            return new ViewHolderVideo(inflater.inflate(R.layout.adapter_detalle_video, parent, false));
        } else if (AUDIO == viewType) {
            return new ViewHolderAudio(inflater.inflate(R.layout.adapter_detalle_audio, parent, false));
        } else if (NO_VALIDO == viewType) {
            // Invalid items get a bare, empty View, so every list position still has a row.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }
        // Not reached for codes from getItemViewType, which only returns the values tested above.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DetalleItem detalleItem = mDetalleItems.get(position);
        // -1 is DetalleItem's default and means no numeric type was set, so such items fall
        // through to the tipo branch. The branch order mirrors getItemViewType, so each cast
        // matches the holder built for this position.
        if (-1 != detalleItem.type && detalleItem.type == 101) {
            if (detalleItem.datos instanceof String) {
                ((ViewHolderTexto) holder).setTexto((String) detalleItem.datos, mContext);
            }
        } else if (-1 != detalleItem.type && detalleItem.type == 102) {
            if (detalleItem.datos instanceof String) {
                ((ViewHolderTwitter) holder).setTweetId((String) detalleItem.datos, mContext);
            }
        } else if (-1 != detalleItem.type && detalleItem.type == 103) {
            if (detalleItem.datos instanceof String) {
                ((ViewHolderInstagram) holder).setInstagramIdentifier((String) detalleItem.datos, mContext);
            }
        } else if (-1 != detalleItem.type && detalleItem.type == 104) {
            if (detalleItem.datos instanceof String) {
                ((ViewHolderFotoGaleria) holder).setFotoGaleria((String) detalleItem.datos, detalleItem.title, mContext);
            }
        } else if (-1 != detalleItem.type && detalleItem.type == 105) {
            if (detalleItem.datos instanceof String) {
                ((ViewHolderYoutube) holder).setYoutubeVideo((String) detalleItem.datos, mContext);
            }
        } else if (-1 != detalleItem.type && detalleItem.type == 106) {
            if (detalleItem.datos instanceof String) {
                ((ViewHolderFacebook) holder).setFacebookVideo((String) detalleItem.datos, mContext);
            }
        } else if (null != detalleItem.tipo) {
            // For parsed-element rows, text and image carry a String in datos, while audio and
            // video carry the ApiItem fetched for them.
            if (detalleItem.tipo.equals(ParsedElement.ParsedElementType.TEXT)) {
                if (detalleItem.datos instanceof String) {
                    ((ViewHolderTexto) holder).setTexto((String) detalleItem.datos, mContext);
                }
            } else if (detalleItem.tipo.equals(ParsedElement.ParsedElementType.IMAGE)) {
                if (detalleItem.datos instanceof String) {
                    ((ViewHolderImagen) holder).setImage((String) detalleItem.datos, detalleItem.title, mContext);
                }
            } else if (detalleItem.tipo.equals(ParsedElement.ParsedElementType.AUDIO)) {
                // Audio rows get the full ApiItem for title, image, duration and program. Video
                // rows below take only its id and title.
                if (null != detalleItem.datos && detalleItem.datos instanceof ApiItem) {
                    ((ViewHolderAudio) holder).setAudio(mContext, (ApiItem) detalleItem.datos);
                }
            } else if (detalleItem.tipo.equals(ParsedElement.ParsedElementType.VIDEO)) {
                if (null != detalleItem.datos && detalleItem.datos instanceof ApiItem) {
                    ((ViewHolderVideo) holder).setVideo(((ApiItem) detalleItem.datos).getId(), ((ApiItem) detalleItem.datos).getTitle(), mContext);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so an empty list shows no rows.
        return mDetalleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        DetalleItem item = mDetalleItems.get(position);

        // Numeric types win over tipo. For example, an item with type 101 and tipo IMAGE still
        // renders as text.
        if (-1 != item.type && item.type == 101) {
            return 101;
        } else if (-1 != item.type && item.type == 102) {
            return 102;
        } else if (-1 != item.type && item.type == 103) {
            return 103;
        } else if (-1 != item.type && item.type == 104) {
            return 104;
        } else if (-1 != item.type && item.type == 105) {
            return 105;
        } else if (-1 != item.type && item.type == 106) {
            return 106;
        } else if (null != item.tipo) {
            // VIDEO is tested before AUDIO here and after it in onBindViewHolder. Each item has a
            // single tipo, so the order does not change the result.
            if (item.tipo.equals(ParsedElement.ParsedElementType.TEXT)) {
                return TEXTO;
            } else if (item.tipo.equals(ParsedElement.ParsedElementType.IMAGE)) {
                return IMAGEN;
            } else if (item.tipo.equals(ParsedElement.ParsedElementType.VIDEO)) {
                return VIDEO;
            } else if (item.tipo.equals(ParsedElement.ParsedElementType.AUDIO)) {
                return AUDIO;
            }
        }

        // An item with neither a known numeric type nor a known tipo lands here, and
        // onCreateViewHolder turns it into an empty row.
        return NO_VALIDO;
    }
}
