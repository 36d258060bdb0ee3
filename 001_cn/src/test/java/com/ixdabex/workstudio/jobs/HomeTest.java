/*
 * Checks the home screen: it opens on the portal with the group's title and a banner of at least
 * two pictures. The portal's to-do section opens an OA page whose first fragment is OAFragment,
 * and an incoming private message puts 1 on the message tab's corner mark. Each tab then sets the
 * shared title text. The title view is looked up once and read again after each switch.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import com.ixdabex.worklib.banner.Banner;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.activity.OAViewActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;
import com.ixdabex.workstudio.ui.home.fragment.news.OAFragment;

import io.rong.imlib.model.Conversation;

/** The home screen's tabs, the portal's banner and sections, and the message tab's corner mark. */
public class HomeTest extends ChatJobBase {

    @Test
    public void tabsBannerPortalAndCornerMark() {
        HomeActivity home = home();
        TextView title = home.findViewById(R.id.home_title);
        assertEquals("opens on the portal", "示例集团", title.getText().toString());
        waitFor("banner pictures", () -> all(findFirst(root(home), Banner.class), android.widget.ImageView.class).size() >= 2);

        // The portal's to-do section opens the to-do page (an H5 mini program in OAFragment).
        View todo = null;
        // Several sections share the title_top_view layout. The to-do one is recognised by its
        // title text, its right image is the opener, and if several match, the last one wins.
        for (View section : all(root(home), android.widget.RelativeLayout.class)) {
            if (section.getId() == R.id.title_top_view && "待办".contentEquals(((TextView) section.findViewById(R.id.title)).getText())) {
                todo = section.findViewById(R.id.right_image);
            }
        }
        assertNotNull("to-do section", todo);
        todo.performClick();
        OAViewActivity page = open(OAViewActivity.class);
        assertEquals("待办", ((TextView) page.findViewById(R.id.text)).getText().toString());
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof OAFragment);
        back();

        // A message from a colleague puts its count on the message tab.
        receive("u002", Conversation.ConversationType.PRIVATE, "u001", "下午开会");
        waitFor("corner mark 1", () -> "1".equals(cornerMark(home, TAB_MESSAGE)));

        // titles is indexed by the tab constants' values, not by the loop's order. Each string
        // must therefore sit at the index of the tab that shows it.
        String[] titles = {"消息", "通讯录", "示例集团", "工作台", ""};
        for (int i : new int[]{TAB_MESSAGE, TAB_CONTACTS, TAB_WORK, TAB_ME, TAB_HOME}) {
            tab(home, i);
            assertEquals(titles[i], title.getText().toString());
        }
        // The 退出登录 text is awaited to show that the me tab's page has loaded.
        tab(home, TAB_ME);
        waitText(root(home), "退出登录");
    }
}
