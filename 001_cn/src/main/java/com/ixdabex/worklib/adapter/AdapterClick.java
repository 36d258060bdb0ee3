/*
 * Tap callback giving an action code, the WordAllItem and its row position.
 */
package com.ixdabex.worklib.adapter;

public  interface AdapterClick {

    int type = 1;
    int type2 = 2;
    public void item(int type, WordAllItem wordAllItem, int position);
}
