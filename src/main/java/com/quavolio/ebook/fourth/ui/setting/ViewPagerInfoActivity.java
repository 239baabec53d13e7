package com.quavolio.ebook.fourth.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.Yes24Activity;
import app.util2.AppExtensionsKt;
import app.util2.CommonUtil;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000\u0016\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u0006\u0018\u00002\u00020\u0001:\u0001\tB\u0007¢\u0006\u0004\b\u0007\u0010\bJ\u0019\u0010\u0005\u001a\u00020\u00042\b\u0010\u0003\u001a\u0004\u0018\u00010\u0002H\u0014¢\u0006\u0004\b\u0005\u0010\u0006¨\u0006\n"}, d2 = {"Lcom/quavolio/ebook/fourth/ui/setting/ViewPagerInfoActivity;", "Lcom/quavolio/ebook/fourth/ui/Yes24Activity;", "Landroid/os/Bundle;", "savedInstanceState", "", "onCreate", "(Landroid/os/Bundle;)V", "<init>", "()V", "UserFileAddInfoAdapter", "app_release"}, k = 1, mv = {1, 1, 15})
public final class ViewPagerInfoActivity extends Yes24Activity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_user_file_add_info);
        findViewById(R.id.iv_toolbar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ViewPagerInfoActivity.this.finish();
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            final int arrayId = intent.getIntExtra("KEY_VIEWPAGER_INFO", 0);
            ViewPager viewPager = findViewById(R.id.vp_user_file_add_info);
            Intrinsics.checkExpressionValueIsNotNull(viewPager, "vp_user_file_add_info");
            viewPager.setAdapter(new UserFileAddInfoAdapter(this, arrayId));
            if (arrayId == R.array.viewpager_user_file_info) {
                TextView toolbarTitle = findViewById(R.id.tv_toolbar_title);
                Intrinsics.checkExpressionValueIsNotNull(toolbarTitle, "tv_toolbar_title");
                toolbarTitle.setText("사용자 책 추가안내");
            } else if (arrayId == R.array.viewpager_font_info) {
                TextView toolbarTitle = findViewById(R.id.tv_toolbar_title);
                Intrinsics.checkExpressionValueIsNotNull(toolbarTitle, "tv_toolbar_title");
                toolbarTitle.setText("사용자 글꼴 추가안내");
            }
            // One indicator dot per page
            int length = getResources().obtainTypedArray(arrayId).length();
            for (int i = 0; i < length; i++) {
                LinearLayout indicators = findViewById(R.id.ll_indicator);
                ImageView indicator = new ImageView(this);
                indicator.setImageResource(R.drawable.indicator_selector);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(CommonUtil.INSTANCE.convertDpToPx(6), 0, 0, 0);
                indicator.setLayoutParams(layoutParams);
                indicators.addView(indicator);
            }
            View firstIndicator = ((LinearLayout) findViewById(R.id.ll_indicator)).getChildAt(0);
            Intrinsics.checkExpressionValueIsNotNull(firstIndicator, "ll_indicator.getChildAt(0)");
            firstIndicator.setSelected(true);
        }
        ((ViewPager) findViewById(R.id.vp_user_file_add_info)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LinearLayout indicators = ViewPagerInfoActivity.this.findViewById(R.id.ll_indicator);
                Intrinsics.checkExpressionValueIsNotNull(indicators, "ll_indicator");
                AppExtensionsKt.setChildSelected(indicators, position);
            }
        });
    }

    public final class UserFileAddInfoAdapter extends PagerAdapter {
        public final int arrayId;
        public final Context context;

        public UserFileAddInfoAdapter(Context context, int arrayId) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            this.context = context;
            this.arrayId = arrayId;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
            Intrinsics.checkParameterIsNotNull(viewGroup, "container");
            Intrinsics.checkParameterIsNotNull(obj, "object");
            viewGroup.removeView((View) obj);
        }

        public final int getArrayId() {
            return this.arrayId;
        }

        public final Context getContext() {
            return this.context;
        }

        @Override
        public int getCount() {
            return ViewPagerInfoActivity.this.getResources().obtainTypedArray(this.arrayId).length();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            Intrinsics.checkParameterIsNotNull(viewGroup, "container");
            View page = LayoutInflater.from(this.context).inflate(ViewPagerInfoActivity.this.getResources().obtainTypedArray(this.arrayId).getResourceId(position, 0), viewGroup, false);
            viewGroup.addView(page);
            Intrinsics.checkExpressionValueIsNotNull(page, "LayoutInflater.from(cont…dView(this)\n            }");
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            Intrinsics.checkParameterIsNotNull(obj, "object");
            return Intrinsics.areEqual(view, obj);
        }
    }
}
