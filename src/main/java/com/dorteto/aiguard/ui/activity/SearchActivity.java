/*
 * A search screen that inflates search_layout and, in initViews, registers itself as the click
 * listener of the back icon, so taps on that icon are delivered to onClick.
 */
package com.dorteto.aiguard.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.adapter.MemberAdapter;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.base.activity.BaseActivity;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRvSearch;
    private TextView mTvSearch;
    private EditText mEtKeyWord;
    private ImageView mIvClearKeyWord;

    private MemberAdapter mSearchAdapter;

    private List<MemberBean> dataList;

    @Override
    public void initViews() {
        // The two-argument findView attaches this activity as the view's click listener.
        findView(R.id.iv_back, this);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.search_layout;
    }

    @Override
    public void initListeners() {

    }

    /**
     * Receives clicks from the back icon registered in initViews; as written, the body takes no
     * action for any view.
     */
    @Override
    public void onClick(View view) {

    }
}
