package com.quavolio.ebook.fourth.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.db.data.BlogArt;
import com.quavolio.ebook.fourth.ui.Yes24Activity;
import app.util2.DateUtils;
import app.device.manage.BlogArtListModel;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u0007¢\u0006\u0004\b\n\u0010\u000bJ\u0019\u0010\u0005\u001a\u00020\u00042\b\u0010\u0003\u001a\u0004\u0018\u00010\u0002H\u0014¢\u0006\u0004\b\u0005\u0010\u0006R\u0016\u0010\b\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004¢\u0006\u0006\n\u0004\b\b\u0010\t¨\u0006\f"}, d2 = {"Lcom/quavolio/ebook/fourth/ui/setting/NoticeContentActivity;", "Lcom/quavolio/ebook/fourth/ui/Yes24Activity;", "Landroid/os/Bundle;", "savedInstanceState", "", "onCreate", "(Landroid/os/Bundle;)V", "Lcom/quavolio/ebook/fourth/ui/setting/NoticeViewModel;", "noticeViewModel", "Lcom/quavolio/ebook/fourth/ui/setting/NoticeViewModel;", "<init>", "()V", "app_release"}, k = 1, mv = {1, 1, 15})
public final class NoticeContentActivity extends Yes24Activity {
    public final BlogArtListModel noticeViewModel = new BlogArtListModel();

    @Override
    public void onCreate(Bundle bundle) {
        BlogArt blogArt;
        super.onCreate(bundle);
        setContentView(R.layout.activity_notice_content);
        findViewById(R.id.iv_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NoticeContentActivity.this.finish();
            }
        });
        WebView webView = findViewById(R.id.wv_notice_content);
        Intrinsics.checkExpressionValueIsNotNull(webView, "wv_notice_content");
        WebSettings settings = webView.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(settings, "wv_notice_content.settings");
        settings.setTextZoom(100);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String noticePk = intent.getStringExtra("KEY_NOTICE_PK");
        if (noticePk == null || (blogArt = this.noticeViewModel.getBlogArt(noticePk)) == null) {
            return;
        }
        TextView titleView = findViewById(R.id.tv_notice_title);
        Intrinsics.checkExpressionValueIsNotNull(titleView, "tv_notice_title");
        titleView.setText(blogArt.getArtTitle());
        TextView dateView = findViewById(R.id.tv_notice_date);
        Intrinsics.checkExpressionValueIsNotNull(dateView, "tv_notice_date");
        DateUtils dateUtils = DateUtils.INSTANCE;
        dateView.setText(dateUtils.dateFormatChanger(blogArt.getArtRegDate(), dateUtils.getDEFAULT_DATE_PATTERN(), dateUtils.getNOTICE_DATE_PATTERN()));
        ((WebView) findViewById(R.id.wv_notice_content)).loadData(blogArt.getArtContent(), "text/html; charset=utf-8", "utf-8");
    }
}
