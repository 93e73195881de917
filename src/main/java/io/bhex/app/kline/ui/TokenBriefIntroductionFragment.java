/*
 * Shows a token's brief introduction and lets the user copy its links. showTokenInfo stores the
 * incoming TokenBriefIntroductionBean and fills the name, six value rows and description, putting
 * the placeholder string in any empty field except the description. Tapping the white paper,
 * website or explorer rows copies that link from the stored bean, not from the text on screen.
 * createView registers the inflated page with a WrapContentHeightViewPager as the object for
 * position 2.
 */
package io.bhex.app.kline.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.kline.presenter.TokenBriefIntroductionFragmentPresenter;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.view.WrapContentHeightViewPager;
import io.bhex.sdk.config.bean.TokenBriefIntroductionBean;

public class TokenBriefIntroductionFragment extends BaseFragment<TokenBriefIntroductionFragmentPresenter, TokenBriefIntroductionFragmentPresenter.TokenBriefIntroductionUI> implements TokenBriefIntroductionFragmentPresenter.TokenBriefIntroductionUI, View.OnClickListener {

    private WrapContentHeightViewPager vp;
    private TokenBriefIntroductionBean currentTokenInfo;

    public TokenBriefIntroductionFragment() {
    }

    /**
     * Only this constructor sets vp; a fragment the system recreates through the empty one takes
     * the pager that holds its container in createView.
     */
    public TokenBriefIntroductionFragment(WrapContentHeightViewPager tabContentViewPager) {
        vp = tabContentViewPager;
    }


    @Override
    protected TokenBriefIntroductionFragmentPresenter.TokenBriefIntroductionUI getUI() {
        return this;
    }

    @Override
    protected TokenBriefIntroductionFragmentPresenter createPresenter() {
        return new TokenBriefIntroductionFragmentPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null root with attachToRoot false returns the bare view for the fragment to attach,
        // and the layout_* attributes of the XML root are not applied here.
        View view = inflater.inflate(R.layout.fragment_token_brief_introduction_layout, null, false);
        // The fallback casts the container's parent, so it relies on the container sitting
        // directly inside a WrapContentHeightViewPager; any other parent makes the cast throw.
        if (vp == null) vp = (WrapContentHeightViewPager) container.getParent();
        // Position 2 is a fixed index, the third page when counting from zero.
        vp.setObjectForPosition(view, 2);
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        // Only the three link rows get click handlers.
        viewFinder.textView(R.id.value4).setOnClickListener(this);
        viewFinder.textView(R.id.value5).setOnClickListener(this);
        viewFinder.textView(R.id.value6).setOnClickListener(this);
    }

    @Override
    public void showTokenInfo(TokenBriefIntroductionBean response) {
        // Kept so onClick can copy the raw URLs; it stays null until the first response, and each
        // later call replaces it.
        currentTokenInfo = response;
        // TextUtils.isEmpty treats null and "" alike, so either shows the placeholder;
        // getActivity() is dereferenced, so this must run while the fragment is attached to an
        // activity.
        viewFinder.textView(R.id.tokenName).setText(TextUtils.isEmpty(response.getTokenName()) ? getActivity().getResources().getString(R.string.string_placeholder) : response.getTokenName());
        viewFinder.textView(R.id.value1).setText(TextUtils.isEmpty(response.getPublishTime()) ? getActivity().getResources().getString(R.string.string_placeholder) : response.getPublishTime() );
        viewFinder.textView(R.id.value2).setText(TextUtils.isEmpty(response.getMaxQuantitySupplied()) ? getActivity().getResources().getString(R.string.string_placeholder) : response.getMaxQuantitySupplied() );
        viewFinder.textView(R.id.value3).setText(TextUtils.isEmpty(response.getCurrentTurnover()) ? getActivity().getResources().getString(R.string.string_placeholder) : response.getCurrentTurnover() );
        viewFinder.textView(R.id.value4).setText(TextUtils.isEmpty(response.getWhitePaperUrl()) ? getActivity().getResources().getString(R.string.string_placeholder) : response.getWhitePaperUrl());
        viewFinder.textView(R.id.value5).setText(TextUtils.isEmpty(response.getOfficialWebsiteUrl()) ? getActivity().getResources().getString(R.string.string_placeholder) : response.getOfficialWebsiteUrl());
        viewFinder.textView(R.id.value6).setText(TextUtils.isEmpty(response.getExploreUrl()) ? getActivity().getResources().getString(R.string.string_placeholder) : response.getExploreUrl());
        // No placeholder here, so a null or empty description leaves the text view blank.
        viewFinder.textView(R.id.tokenBriefIntroductionContent).setText(response.getDescription());
    }

    @Override
    public void onClick(View v) {
        // Each case checks the stored bean again, so a tap before showTokenInfo or on a row
        // showing the placeholder copies nothing.
        switch (v.getId()) {
            case R.id.value4:
                if (currentTokenInfo != null && !TextUtils.isEmpty(currentTokenInfo.getWhitePaperUrl())) {
                    CommonUtil.copyText(getActivity(), currentTokenInfo.getWhitePaperUrl());
                }
                break;
            case R.id.value5:
                if (currentTokenInfo != null && !TextUtils.isEmpty(currentTokenInfo.getOfficialWebsiteUrl())) {
                    CommonUtil.copyText(getActivity(), currentTokenInfo.getOfficialWebsiteUrl());
                }
                break;
            case R.id.value6:
                if (currentTokenInfo != null && !TextUtils.isEmpty(currentTokenInfo.getExploreUrl())) {
                    CommonUtil.copyText(getActivity(), currentTokenInfo.getExploreUrl());
                }
                break;
        }
    }
}
