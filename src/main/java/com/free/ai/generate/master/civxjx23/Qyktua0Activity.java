/*
 * Shows one screen built only from its layout resource, set in onCreate after the base class runs
 * its own setup.
 */
package com.free.ai.generate.master.civxjx23;

import android.app.Activity;
import android.os.Bundle;

import com.free.ai.generate.master.R;

public class Qyktua0Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gine_com_free_ai_generate_master_civxjx23_activity_qyktua0);
    }
}
