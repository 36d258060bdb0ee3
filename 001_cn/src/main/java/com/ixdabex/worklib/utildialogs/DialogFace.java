package com.ixdabex.worklib.utildialogs;

/**
*事件
 *@desc 事件
*/
 public interface DialogFace {
     void  confirm();
     /**
      * Default does nothing, so implementers only need confirm; the dialog still closes after a
      * cancel tap.
      */
     default void  cancel(){};
}
