/*
 * Dialog button listener that opens the system settings screen so the user can turn on a network.
 * The stored context must be an Activity, because onClick casts it to start that screen.
 */
package com.alnolin.piclinkppl.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

//  网络设置对话框“确定”按钮的监听器，打开系统设置  
class GoToSettingsListener implements DialogInterface.OnClickListener {  
    private final Context context;  
  
    GoToSettingsListener(Context context) {  
        this.context = context;  
    }  
  
    public void onClick(DialogInterface dialogInterface, int i) {  
          
        // API level 11 and up opens general settings for a result with request code 0; older
        // levels open wireless settings directly.
        if(Build.VERSION.SDK_INT> 10){//3.0以上打开设置界面，也可以直接用ACTION_WIRELESS_SETTINGS打开到wifi界面  
                Intent intent = new Intent(Settings.ACTION_SETTINGS);  
                ((Activity) context).startActivityForResult(intent, 0);  
            }else{  
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);  
                ((Activity) context).startActivity(intent);  
            }        
    }  
}
