package cn.meltavik.netcall;

/**
 * Binding field ids. The binding classes use the numbers directly; 0 is "all fields", the id the
 * runtime's LiveData listener reports.
 */
public class BR {
    /**
     * Every binding's onFieldChange accepts only this id and ignores any other.
     */
    public static final int _all = 0;
}
