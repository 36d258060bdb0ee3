/*
 * Walks three web entry points from the home screen and checks the URLs their web views load. The
 * shortcuts' new-task entry opens a task page for the signed-in user. The mail app opens once a
 * session id is in its URL. An injected public-service article opens from its conversation, and
 * the service's menu opens its own page. Expected URLs are built from StandInServer's local port.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.RcePublicServiceRichContentActivity;
import cn.rongcloud.rce.kit.ui.oa.RceWebViewActivity;
import cn.rongcloud.rce.lib.CacheTask;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.activity.AddFragmentActivity;
import com.ixdabex.workstudio.activity.OAWebViewActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.publicservice.message.PublicServiceRichContentMessage;
import stubs.server.StandInServer;

/** Web pages (a new task, the mail), a public service's article and its menu. */
public class WebTest extends MeetJobBase {

    @Test
    public void taskMailAndPublicService() {
        HomeActivity home = home();
        // Every URL check below compares against this base.
        String server = "http://127.0.0.1:" + StandInServer.port();

        // the home page's shortcuts: a new task opens the task pages for me
        tab(home, TAB_HOME);
        home.findViewById(R.id.image_heard_4).performClick();
        AddFragmentActivity shortcuts = next(AddFragmentActivity.class);
        shortcuts.findViewById(R.id.ll_faqiqunliao).performClick();
        // The shortcut entry opens this web screen, whose title and task page are checked next.
        OAWebViewActivity task = next(OAWebViewActivity.class);
        assertEquals("创建任务", ((android.widget.TextView) task.findViewById(R.id.text)).getText().toString());
        String taskPage = loaded(task.webView);
        // The task page must carry the route and the signed-in user's id.
        assertTrue(taskPage, taskPage.contains("task-ui/index.html?route=App") && taskPage.contains("userId=u001"));

        // the mail: a mail session is opened for my address first
        tapApp(home, "邮件系统");
        OAWebViewActivity mail = next(OAWebViewActivity.class);
        // Polled because the session opens first; String.valueOf turns a null URL into "null",
        // which fails the prefix test, and the length check rejects a URL ending at "sid=" with an
        // empty id.
        waitFor("the mail page", () -> String.valueOf(loaded(mail.webView)).startsWith(server + "/web/app/mail?sid=")
                && loaded(mail.webView).length() > (server + "/web/app/mail?sid=").length());

        // a public service's article arrives; it opens from the conversation; the service's menu opens its page
        PublicServiceRichContentMessage article = new PublicServiceRichContentMessage(("{\"articles\":[{\"title\":\"年终总结会安排\","
                + "\"digest\":\"12月30日下午三点\",\"picurl\":\"\",\"url\":\"" + server + "/web/notice/2\"}]}").getBytes(StandardCharsets.UTF_8));
        // Injected as if the service ps001 sent it to the current user, which creates the
        // service's conversation.
        RongIMClient.sendAs("ps001", Message.obtain(CacheTask.getInstance().getUserId(), Conversation.ConversationType.APP_PUBLIC_SERVICE, article));
        tab(home, TAB_MESSAGE);
        tapText(root(home), "公告助手");
        ChatActivity chat = next(ChatActivity.class);
        waitText(root(chat), "公告助手");
        tapText(root(chat), "年终总结会安排");
        RcePublicServiceRichContentActivity page = next(RcePublicServiceRichContentActivity.class);
        // The article page must load the url given in the message's JSON.
        waitFor("the article", () -> (server + "/web/notice/2").equals(loaded(root(page))));
        // Taps the service's menu entry in the chat screen, which is still open under the article
        // page.
        tapText(root(chat), "公告列表");
        RceWebViewActivity notices = next(RceWebViewActivity.class);
        waitFor("the menu's page", () -> (server + "/web/notice").equals(loaded(root(notices))));
    }
}
