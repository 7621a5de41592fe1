/*
 * Runs under Robolectric so that a real application context and shadowed toasts exist. It then
 * checks that after two showToast calls the latest toast is centred and shows the second message
 * in its tv_toast view.
 */
package com.zensalor.zdm.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.zensalor.zdm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @Test
    public void showToastReusesOneCentredToast() {
        Context context = RuntimeEnvironment.getApplication();
        ToastUtil.showToast(context, "first");
        ToastUtil.showToast(context, "second");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Gravity.CENTER, toast.getGravity());
        // The text is read through the custom view's tv_toast field, so the toast must be built
        // from that layout for this lookup to succeed.
        assertEquals("second", ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString());
    }
}
