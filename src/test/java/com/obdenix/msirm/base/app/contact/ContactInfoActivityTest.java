/*
 * Routes to the contact details screen with a serialized map of fields, then checks the screen
 * title and each field's shown text.
 */
package com.obdenix.msirm.base.app.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.obdenix.msirm.base.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoActivityTest {

    @Test
    public void contactRouteShowsTheFieldsItIsHanded() {
        // An empty url entry goes in alongside the shown fields; the whole map travels as a
        // Serializable under the key "map".
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "");
        map.put("orgname", "王小明");
        map.put("department", "财富管理部");
        map.put("mobilephone", "13800138000");
        map.put("telphone", "010-88886666");
        map.put("email", "wxm@example.com");
        map.put("iscustomer", "1");
        Bundle data = new Bundle();
        data.putSerializable("map", map);
        // The intent DRouter starts is captured from the shadow application and used to build the
        // activity, so the real route mapping is exercised.
        DRouter.build("sirm://router/contactInfo").putExtras(data).start();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        ContactInfoActivity activity = Robolectric.buildActivity(ContactInfoActivity.class, intent).setup().get();

        assertEquals("联系人详情", ((TextView) activity.findViewById(R.id.ttvTitle)).getText().toString());
        assertEquals("王小明", content(activity, R.id.fivContactName));
        assertEquals("财富管理部", content(activity, R.id.fivContactDepartment));
        assertEquals("13800138000", content(activity, R.id.fivContactMobilephone));
        assertEquals("010-88886666", content(activity, R.id.fivContactTelphone));
        assertEquals("wxm@example.com", content(activity, R.id.fivContactEmail));
        assertEquals("1", content(activity, R.id.fivContactIscustomer));
    }

    /**
     * Each field is a compound view whose shown value sits in its inner tvContent.
     */
    private static String content(ContactInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.tvContent)).getText().toString();
    }
}
