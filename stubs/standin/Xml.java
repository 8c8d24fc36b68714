/*
 * Part of the stand-in for the weather servers the app calls (see StandInServer): writes the XML
 * answers. The output is compact (no text between elements, which several of the app's SAX
 * handlers would take as content) and pure ASCII: any other character is written as &#N;.
 */
package standin;

final class Xml {

    private final StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

    /** Opens an element; attributes come as name, value pairs (a null value leaves that pair out). */
    Xml open(String name, Object... attributes) {
        out.append('<').append(name);
        attributes(attributes);
        out.append('>');
        return this;
    }

    /** An element with attributes and no content. */
    Xml empty(String name, Object... attributes) {
        out.append('<').append(name);
        attributes(attributes);
        out.append("/>");
        return this;
    }

    /** An element holding text, with optional attributes. */
    Xml text(String name, String text, Object... attributes) {
        open(name, attributes);
        escape(text == null ? "" : text);
        return close(name);
    }

    /** Text content inside the element last opened. */
    Xml content(String text) {
        escape(text == null ? "" : text);
        return this;
    }

    Xml close(String name) {
        out.append("</").append(name).append('>');
        return this;
    }

    private void attributes(Object[] attributes) {
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            if (attributes[i + 1] == null) {
                continue;
            }
            out.append(' ').append(attributes[i]).append("=\"");
            escape(String.valueOf(attributes[i + 1]));
            out.append('"');
        }
    }

    private void escape(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                default:
                    if (c < 128) {
                        out.append(c);
                    } else {
                        out.append("&#").append((int) c).append(';');
                    }
            }
        }
    }

    @Override
    public String toString() {
        return out.toString();
    }
}
