/*
 * Activity that, when created, restores base state and shows one fixed layout resource, with no
 * further behavior.
 */
package com.free.ai.generate.master.xqzpzd3;

import android.app.Activity;
import android.os.Bundle;

import com.free.ai.generate.master.R;

public class Ytftgc2Activity extends Activity {
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.gine_com_free_ai_generate_master_xqzpzd3_activity_ytftgc2);
    }
}
