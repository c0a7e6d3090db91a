/*
 * Splits an article's HTML into an ordered list of HtmlTextType pieces so embedded social posts
 * and videos can be shown apart from the plain HTML around them. getHtmlTextTypes walks the
 * top-level elements of the parsed body in document order. Elements holding a blockquote go to
 * parseSocialNetworks, which pulls out a tweet id or Instagram post code, or falls back to the
 * element's HTML. Other elements are checked for a YouTube or Facebook iframe, and anything else
 * is kept as HTML. The list is appended to as it goes, so its order follows the source.
 */
package com.sytenex.radio3.Utils.Html;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlTextTypeUtil {

    /**
     * Tag names are compared with tagName(), which jsoup reports in lower case for HTML, so
     * "CENTER" in the source still matches.
     */
    private static final String mTagBlockQuote = "blockquote";
    private static final String mTagCenter = "center";

    /**
     * A blockquote counts as a tweet only if its HTML contains one of these two class strings and
     * also the status delimiter.
     */
    private static final String mTwitterBlockQuoteClass = "twitter-tweet";
    private static final String mTwitterVideoBlockQuoteClass = "twitter-video";
    private static final String mTwitterUrlStatusDelimiter = "/status/";

    private static final String mInstagramBlockQuoteClass = "instagram-media";
    private static final String mInstagramUrlStatusDelimiter = "/status/";

    /**
     * Returns an empty list when nothing qualifies. Any exception while handling one element drops
     * only that element; pieces already added for it stay in the list.
     */
    public static List<HtmlTextType> getHtmlTextTypes(String html) {
        List<HtmlTextType> htmlTextTypeList = new ArrayList<>();

        Document doc = Jsoup.parse(html);
        // Only direct children are visited. Nested content is seen through each child's serialized
        // HTML or its blockquote descendants.
        Elements elements = (doc.body() != null ? doc.body().children() : doc.children());
        for(Element e : elements) {
            try {
                // A centered block holding any blockquote is read as a social embed. A centered
                // block without one is kept whole as HTML.
                if(e.tagName().equals(mTagCenter) && e.getElementsByTag(mTagBlockQuote) != null && !e.getElementsByTag(mTagBlockQuote).isEmpty()) {
                    Elements blockquotes = e.getElementsByTag(mTagBlockQuote);
                    parseSocialNetworks(blockquotes, htmlTextTypeList, e);
                } else if(e.tagName().equals(mTagCenter)) {
                    if(!e.toString().isEmpty() && !e.toString().equals("<p></p>")) {
                        htmlTextTypeList.add(new HtmlTextType(HtmlTextType.TYPE_HTML, e.toString()));
                    }
                } else if(!e.toString().isEmpty() && !e.toString().equals("<p></p>")) {
                    // getElementsByTag also matches descendants, so a blockquote nested at any
                    // depth sends the whole element to social parsing.
                    Elements blockquotes = e.getElementsByTag(mTagBlockQuote);
                    if(blockquotes != null && !blockquotes.isEmpty()) {
                        parseSocialNetworks(blockquotes, htmlTextTypeList, e);
                    } else {
                        String eString = e.toString();
                        // A paragraph holding only a non-breaking space is dropped as well. The
                        // string must match jsoup's serialized form exactly.
                        if(!eString.equals("<p> &nbsp;</p>")) {
                            boolean isYoutube = false;
                            boolean isFacebook = false;
                            String youtubeUrl = null;
                            // The element's HTML is parsed again on its own, and only its first
                            // iframe is examined.
                            org.jsoup.nodes.Document internalDoc = Jsoup.parse(eString);
                            org.jsoup.nodes.Element iframe = internalDoc.select("iframe").first();
                            if(iframe != null) {
                                String iframeString = iframe.toString();
                                // jsoup returns an empty string for a missing attribute, so a
                                // src-less iframe matches neither branch, and the element is kept
                                // as HTML unchanged.
                                youtubeUrl = iframe.attr("src");
                                if (youtubeUrl != null) {
                                    // The YouTube test reads the src attribute, but the Facebook
                                    // test reads the iframe's whole HTML. In both cases the stored
                                    // value is the src.
                                    if(youtubeUrl.contains("youtube")) {
                                        isYoutube = true;
                                        // The iframe markup is cut out so the remaining text is
                                        // not shown twice. If that exact text does not appear in
                                        // eString, removeFirst leaves eString as it was.
                                        eString = removeFirst(eString, iframeString);
                                    }
                                    else if(iframeString.contains("facebook")) {
                                        isFacebook = true;
                                        eString = removeFirst(eString, iframeString);
                                    }
                                }
                            }
                            // Text left around the iframe comes first, then the video entry, so
                            // the list keeps reading order.
                            if(eString != null && !eString.isEmpty()) {
                                htmlTextTypeList.add(new HtmlTextType(HtmlTextType.TYPE_HTML, eString));
                            }
                            if(isYoutube) {
                                htmlTextTypeList.add(new HtmlTextType(HtmlTextType.TYPE_YOUTUBE, youtubeUrl));
                            }
                            else if(isFacebook) {
                                htmlTextTypeList.add(new HtmlTextType(HtmlTextType.TYPE_FACEBOOK, youtubeUrl));
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Los elementos que no se pueden procesar se ignoran
            }
        }

        return htmlTextTypeList;
    }

    /**
     * Appends one entry per blockquote. Each blockquote that is neither a recognized tweet nor an
     * Instagram post with a usable link appends the whole element's HTML, so an element with
     * several such blockquotes adds it several times.
     */
    private static void parseSocialNetworks(Elements blockquotes, List<HtmlTextType> htmlTextTypes, Element originalReference) {
        for(Element blockquote : blockquotes) {
            if(blockquote != null && blockquote.toString() != null && (blockquote.toString().contains(mTwitterBlockQuoteClass) || blockquote.toString().contains(mTwitterVideoBlockQuoteClass)) && blockquote.toString().contains(mTwitterUrlStatusDelimiter)) {
                String posibleTwitterPostParam = blockquote.toString();
                // The id is taken from just after "/status/" up to the last double quote anywhere
                // in the blockquote HTML. If that quote comes before the delimiter, substring
                // throws, and the caller skips the element.
                posibleTwitterPostParam = posibleTwitterPostParam.substring(posibleTwitterPostParam.indexOf(mTwitterUrlStatusDelimiter) + mTwitterUrlStatusDelimiter.length(), posibleTwitterPostParam.lastIndexOf("\""));
                posibleTwitterPostParam = posibleTwitterPostParam.replace("&quot;", "");
                posibleTwitterPostParam = posibleTwitterPostParam.replace("\\", "");

                if(posibleTwitterPostParam != null && !posibleTwitterPostParam.isEmpty()) {
                    if(posibleTwitterPostParam.contains("?")) {
                        posibleTwitterPostParam = posibleTwitterPostParam.substring(0, posibleTwitterPostParam.indexOf("?"));
                    }

                    htmlTextTypes.add(new HtmlTextType(HtmlTextType.TYPE_TWEET, posibleTwitterPostParam));
                } else {
                    // If nothing is left after the delimiter, the element is shown as plain HTML
                    // instead of as a tweet.
                    if(!originalReference.toString().isEmpty() && !originalReference.toString().equals("<p></p>"))
                        htmlTextTypes.add(new HtmlTextType(HtmlTextType.TYPE_HTML, originalReference.toString()));
                }
            } else if(blockquote != null && blockquote.toString() != null && blockquote.toString().contains("instagram-media")) {
                // Only the first anchor inside the Instagram blockquote is used as the post link.
                Elements anchors = blockquote.getElementsByTag("a");
                if(anchors != null && !anchors.isEmpty()) {
                    String url = anchors.get(0).attr("href");
                    // An anchor with an empty href adds nothing at all, not even the HTML
                    // fallback.
                    if(url != null && !url.isEmpty()) {
                        Pattern instagramPattern  = Pattern.compile(".*www.instagram.com/p/([^/]*)/.*");
                        Matcher patternMatcher = instagramPattern.matcher(url);
                        // The pattern has one group, so groupCount() is 1 whenever it compiles.
                        // The deciding test is find().
                        if(patternMatcher.find() && patternMatcher.groupCount() > 0) {
                            url = patternMatcher.group(1);
                            htmlTextTypes.add(new HtmlTextType(HtmlTextType.TYPE_INSTAGRAM, url));
                        } else {
                            if(!originalReference.toString().isEmpty() && !originalReference.toString().equals("<p></p>"))
                                htmlTextTypes.add(new HtmlTextType(HtmlTextType.TYPE_HTML, originalReference.toString()));
                        }
                    }
                } else {
                    if(!originalReference.toString().isEmpty() && !originalReference.toString().equals("<p></p>"))
                        htmlTextTypes.add(new HtmlTextType(HtmlTextType.TYPE_HTML, originalReference.toString()));
                }
            } else {
                // Blockquotes that are neither tweets nor Instagram posts fall back to the
                // element's HTML.
                if(!originalReference.toString().isEmpty() && !originalReference.toString().equals("<p></p>"))
                    htmlTextTypes.add(new HtmlTextType(HtmlTextType.TYPE_HTML, originalReference.toString()));
            }
        }
    }

    /**
     * Removes only the first exact occurrence of part. Returns text unchanged when part is absent.
     * For example, removeFirst("a<x>b<x>", "<x>") gives "ab<x>".
     */
    private static String removeFirst(String text, String part) {
        int index = text.indexOf(part);
        if (index < 0) {
            return text;
        }
        return text.substring(0, index) + text.substring(index + part.length());
    }

}
