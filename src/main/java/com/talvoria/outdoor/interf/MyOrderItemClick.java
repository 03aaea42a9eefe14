package com.talvoria.outdoor.interf;

/**
 * Order row callbacks; concleClick and payClick both pass the order's uid as orderNo and the
 * list's order type as orderType.
 */
public interface MyOrderItemClick {
    public void concleClick(int postion ,String orderNo,int orderType,int orderMode);
    public void payClick(int postion ,String orderNo,int orderType);
    public void contactClick(int postion ,String mobile);
}
