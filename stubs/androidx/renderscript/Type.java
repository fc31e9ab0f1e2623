// Stand-in for androidx.renderscript.Type, part of androidx.renderscript, which is not served on Maven Central and can't be had here.
package androidx.renderscript;

public class Type {
    private final Element element;

    public Type(Element element) {
        this.element = element;
    }

    public Element getElement() {
        return element;
    }
}
