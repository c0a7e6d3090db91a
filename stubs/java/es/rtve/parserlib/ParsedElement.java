// Stand-in for the maker's article parser library (es.rtve.parserlib) for this project: one piece
// of an article. Content per type: TEXT an HTML fragment, IMAGE the picture's src, AUDIO / VIDEO /
// UNKNOWN a media id.
package es.rtve.parserlib;

public class ParsedElement {

    public enum ParsedElementType {
        TEXT, IMAGE, AUDIO, VIDEO, UNKNOWN
    }

    private ParsedElementType mType;
    private final String mContent;

    public ParsedElement(ParsedElementType type, String content) {
        mType = type;
        mContent = content;
    }

    public ParsedElementType getType() {
        return mType;
    }

    public void setType(ParsedElementType type) {
        mType = type;
    }

    public String getContent() {
        return mContent;
    }
}
