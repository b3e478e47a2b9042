/*
 * Tests the news article screen, which is launched with the article id "n1". It checks the
 * article's URL and title, favouriting through the right-hand icon, sharing along with the share's
 * report to the backend, the comment page's delete flow, and how a guest is sent to log in. The
 * page has to call newsFavorite through the bridge before the right-hand icon shows the favourite
 * state. The icon's source drawable is read back to tell the states apart, and the backend's
 * WebEndpoints area records the favourites, so the assertions check both the screen and the
 * server.
 */
package cn.torverex.newchannel.webview.news;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.widget.dialog.DialogFragmentShare;
import cn.torverex.newchannel.webview.Page;
import standin.backend.WebEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsWebActivityTest extends AppTestBase {

    @Before
    public void quietClicks() {
        Page.quietClicks();
    }

    /** The news list opens an article by its id. */
    private NewsWebActivity open() {
        // signIn comes before the launch because favouriting needs a user;
        // favouritingAsksAGuestToLogIn launches without it.
        signIn();
        NewsWebActivity news = launch(NewsWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsWebActivity.class).putExtra("id", "n1"));
        Page.load(news.mWebView);
        return news;
    }

    private static int icon(NewsWebActivity news) {
        // Reads the drawable resource the icon was created from; this is how the tests tell the
        // favourite, favourited and "more" icons apart.
        return shadowOf(news.ivRight.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favouriteAndUnfavouriteTheNews() {
        NewsWebActivity news = open();
        // The id extra becomes the id query parameter of hotNews under the H5 base address.
        assertEquals(backend.address("baseUrlH5") + "hotNews?id=n1", shadowOf(news.mWebView).getLastLoadedUrl());
        assertEquals("寒假班报名开始", news.tvTitle.getText().toString());
        Page.pause();
        // The page's newsFavorite call with an empty argument shows the unfavourited icon.
        Page.call(news.mWebView, "newsFavorite", "");
        assertEquals(R.drawable.icon_favorites, icon(news));
        WebEndpoints web = backend.area(WebEndpoints.class);

        Page.pause();
        news.ivRight.performClick();
        // Each tap toggles: the first gives the pressed icon and one stored favourite for item n1,
        // and the second restores the plain icon and leaves the list empty.
        waitUntil("favourited", () -> icon(news) == R.drawable.icon_favorites_pressed);
        assertEquals("n1", web.favorites.get(0).get("item_id"));

        Page.pause();
        news.ivRight.performClick();
        waitUntil("unfavourited", () -> icon(news) == R.drawable.icon_favorites);
        assertTrue(web.favorites.isEmpty());
    }

    @Test
    public void shareTheNews() {
        NewsWebActivity news = open();
        Page.pause();
        Page.call(news.mWebView, "shareActivity", "{\"title\":\"寒假班报名开始\",\"url\":\""
                + backend.address("baseUrlH5") + "hotNews?id=n1\",\"content\":\"寒假班1月10日开课\"}");
        View dialog = dialogView(waitForDialog(news, DialogFragmentShare.class).getDialog());
        dialog.findViewById(R.id.iv_wechat_moments).performClick();
        idle();
        assertNull(shownDialog(news, DialogFragmentShare.class));
        // The share is reported to the backend as a collected entry with action share, object news
        // and oid n1; it can arrive after the dialog closes, so the test waits for it.
        waitUntil("the share reported", () -> backend.state.collected.stream().anyMatch(c ->
                "share".equals(c.get("action")) && "news".equals(c.get("object")) && "n1".equals(c.get("oid"))));
    }

    @Test
    public void deleteOnesOwnComment() throws Exception {
        NewsWebActivity news = open();
        WebView page = news.mWebView;
        String h5 = backend.address("baseUrlH5");
        // The comment page for comment c1 sets its own title in the bar.
        Page.follow(page, h5 + "newsComment?id=c1");
        Page.load(page);
        assertEquals("评论详情", news.tvTitle.getText().toString());
        Page.pause();
        // showNewsReplyCancel switches the right icon to "more", and tapping it opens a popup that
        // holds the delete entry.
        Page.call(page, "showNewsReplyCancel");
        assertEquals(R.drawable.icon_more, icon(news));
        Page.pause();
        news.ivRight.performClick();
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除");
        BaseDefaultDialogFragment confirm = waitForDialog(news, BaseDefaultDialogFragment.class);
        // Confirming does not delete anything in the app itself: it only loads a javascript: URL
        // that calls the page's delNewsComment.
        dialogView(confirm.getDialog()).findViewById(R.id.tv_define).performClick();
        assertEquals("javascript:delNewsComment()", shadowOf(page).getLastLoadedUrl());

        // The page's delNewsComment: deletes it with the app's token, then shows the news again.
        HttpURLConnection delete = (HttpURLConnection) new URL(backend.address("baseUrl") + "v2/news/comments/c1/delete").openConnection();
        delete.setRequestMethod("POST");
        // The bearer token is the one the bridge hands to the page; a 200 means the backend
        // accepted the delete.
        delete.setRequestProperty("Authorization", "Bearer " + Page.call(page, "getAppToken"));
        assertEquals(200, delete.getResponseCode());
        Page.follow(page, h5 + "hotNews?id=n1");
        // The reloaded article no longer contains one text and still contains another, which is
        // how the deletion shows.
        String html = Page.load(page);
        assertFalse(html.contains("已经给孩子报名了"));
        assertTrue(html.contains("欢迎咨询"));
    }

    @Test
    public void favouritingAsksAGuestToLogIn() {
        NewsWebActivity news = launch(NewsWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsWebActivity.class).putExtra("id", "n1"));
        Page.load(news.mWebView);
        Page.pause();
        Page.call(news.mWebView, "newsFavorite", "");
        Page.pause();
        // Without signIn, the tap starts LoginActivity and the backend stores no favourite.
        news.ivRight.performClick();
        assertEquals("cn.torverex.newchannel.features.login.LoginActivity",
                shadowOf(news).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.area(WebEndpoints.class).favorites.isEmpty());
    }
}
