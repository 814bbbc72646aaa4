/*
 * Adds nothing to HomeTagPageFragment except an arguments bundle holding the category code.
 */
package com.renrirex.vrbox.fragment;

import android.os.Bundle;

/**
 * 分类标签页（SampleTabsStyled）：一个分类的视频网格，即 HomeTagPageFragment，分类码放进参数 categorycode。
 */
public class GridViewFragment extends HomeTagPageFragment {

    public GridViewFragment(String categoryCode) {
        Bundle bundle = new Bundle();
        bundle.putString("categorycode", categoryCode);
        setArguments(bundle);
    }
}
