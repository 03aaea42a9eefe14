package com.talvoria.outdoor.interf;

/**
 * Order row callbacks; orderType is an int in concleClick but a String in payClick.
 */
public interface MyOrderItemClick {
    public void concleClick(int postion ,String orderNo,int orderType,int orderMode);
    public void payClick(int postion ,String orderType,int orderMode);
    public void contactClick(int postion ,String mobile);
}
