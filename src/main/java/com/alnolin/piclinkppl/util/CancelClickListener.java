/*
 * Dialog button listener that cancels the dialog, whichever button was pressed.
 */
package com.alnolin.piclinkppl.util;

import android.content.DialogInterface;

// 网络设置对话框的监听器，用于处理用户选择取消情况  
class CancelClickListener implements DialogInterface.OnClickListener {  
    public void onClick(DialogInterface dialogInterface, int i) {  
        dialogInterface.cancel();  
    }  
}
