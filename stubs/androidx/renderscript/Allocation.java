// Stand-in for androidx.renderscript.Allocation, part of androidx.renderscript, which is not served on Maven Central and can't be had here.
package androidx.renderscript;

public class Allocation {
    private final Type type;

    public Allocation(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
