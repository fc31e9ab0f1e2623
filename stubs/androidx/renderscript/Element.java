// Stand-in for androidx.renderscript.Element, part of androidx.renderscript, which is not served on Maven Central and can't be had here.
package androidx.renderscript;

public class Element {
    public boolean isCompatible(Element other) {
        return this == other;
    }
}
