// Stand-in for the maker's article parser library (es.rtve.parserlib) for this project, on jsoup.
// Splits an article's HTML, in document order, into:
//   <img src="S">                -> IMAGE with content S (S is also added to the images list)
//   <audio data-id="ID">         -> AUDIO with content ID
//   <video data-id="ID">         -> VIDEO with content ID
//   any other tag with data-id   -> UNKNOWN with content ID (a media item of unstated kind)
//   everything between them      -> TEXT with that HTML (text markers such as @FOTOGALERIA[..] stay in it)
// An element holding media inside is cut around it; the text before and after each keeps the
// element's tag.
package es.rtve.parserlib;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import java.util.ArrayList;

public class Parser {

    private Parser() {
    }

    public static ArrayList<ParsedElement> getParsedElements(String html, ArrayList<String> images) {
        ArrayList<ParsedElement> elements = new ArrayList<>();
        if (html == null) return elements;
        Document document = Jsoup.parseBodyFragment(html);
        document.outputSettings().prettyPrint(false);
        StringBuilder text = new StringBuilder();
        for (Node node : document.body().childNodes()) {
            if (node instanceof TextNode) {
                // Loose top-level text becomes a paragraph, so later block-by-block handling keeps it.
                if (!((TextNode) node).isBlank()) text.append("<p>").append(node.outerHtml()).append("</p>");
            } else if (node instanceof Element) {
                split((Element) node, text, elements, images);
            } else {
                text.append(node.outerHtml());
            }
        }
        flushText(text, elements);
        return elements;
    }

    private static void split(Element element, StringBuilder text, ArrayList<ParsedElement> elements, ArrayList<String> images) {
        ParsedElement media = media(element);
        if (media != null) {
            flushText(text, elements);
            elements.add(media);
            if (media.getType() == ParsedElement.ParsedElementType.IMAGE && images != null) images.add(media.getContent());
        } else if (!containsMedia(element)) {
            text.append(element.outerHtml());
        } else {
            Element shell = element.shallowClone();
            for (Node child : element.childNodes()) {
                if (child instanceof Element && (media((Element) child) != null || containsMedia((Element) child))) {
                    appendShell(shell, text);
                    shell = element.shallowClone();
                    split((Element) child, text, elements, images);
                } else {
                    shell.appendChild(child.clone());
                }
            }
            appendShell(shell, text);
        }
    }

    private static ParsedElement media(Element element) {
        String tag = element.normalName();
        if (tag.equals("img")) {
            String src = element.attr("src");
            return src.isEmpty() ? null : new ParsedElement(ParsedElement.ParsedElementType.IMAGE, src);
        }
        String id = element.attr("data-id").trim();
        if (id.isEmpty()) return null;
        if (tag.equals("audio")) return new ParsedElement(ParsedElement.ParsedElementType.AUDIO, id);
        if (tag.equals("video")) return new ParsedElement(ParsedElement.ParsedElementType.VIDEO, id);
        return new ParsedElement(ParsedElement.ParsedElementType.UNKNOWN, id);
    }

    private static boolean containsMedia(Element element) {
        for (Element descendant : element.getAllElements()) {
            if (descendant != element && media(descendant) != null) return true;
        }
        return false;
    }

    /**
     * Adds a cut piece of an element unless it holds nothing to show (no text, no element but <br>).
     */
    private static void appendShell(Element shell, StringBuilder text) {
        boolean keep = shell.hasText();
        for (Element descendant : shell.getAllElements()) {
            if (descendant != shell && !descendant.normalName().equals("br")) keep = true;
        }
        if (keep) {
            Document holder = new Document("");
            holder.outputSettings().prettyPrint(false);
            holder.appendChild(shell);
            text.append(shell.outerHtml());
        }
    }

    private static void flushText(StringBuilder text, ArrayList<ParsedElement> elements) {
        if (text.toString().trim().length() > 0) {
            elements.add(new ParsedElement(ParsedElement.ParsedElementType.TEXT, text.toString()));
        }
        text.setLength(0);
    }
}
