/*
 * Shows a wine's property list and its messages. newInstance hands over property and message
 * lists, which are kept only in fields. onCreateView adds a FlowLayout of "name : value" labels as
 * the list header and fills the list through WineIntroAdapter. WineIntroAdapter, which
 * WineBrandFragment also uses, shows each MsgInfo as an optional picture or video cover plus
 * optional text. A tap on the image opens a photo preview or a video player.
 */
package cn.vallania.query.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.CommonViewHolder;
import cn.vallania.common.DragLayoutFragment;
import cn.vallania.common.UIUtils;
import cn.vallania.common.VideoCoverLoader;
import cn.vallania.model.MsgInfo;
import cn.vallania.model.ProInfo;
import cn.vallania.setting.AlbumPhotoInfo;
import cn.vallania.setting.PhotoPreviewActivity;
import cn.vallania.setting.VideoPlayerActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class WineIntroFragment extends DragLayoutFragment {

    /**
     * The lists are not stored in arguments, so a fragment recreated by the system has null lists
     * and shows an empty list.
     */
    public static WineIntroFragment newInstance(List<ProInfo> proInfs, List<MsgInfo> msgInfos) {
        WineIntroFragment wineIntroFragment = new WineIntroFragment();
        wineIntroFragment.mProInfos = proInfs;
        wineIntroFragment.mMsgInfos = msgInfos;
        return wineIntroFragment;
    }

    @Bind(R.id.wine_image_list)
    ListView mWineImageList;

    private List<ProInfo> mProInfos;
    private List<MsgInfo> mMsgInfos;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wine_intro_layout, container, false);
        ButterKnife.bind(this, view);
        setupListView(mWineImageList);
        // With no properties the method returns early, so the list gets neither a header nor an
        // adapter, and messages are not shown either.
        if (mProInfos == null || mProInfos.isEmpty()) {
            return view;
        }

        FlowLayout flowLayout = new FlowLayout(getActivity());
        // The FlowLayout becomes a ListView header, so it is given AbsListView.LayoutParams, the
        // params type for ListView children.
        flowLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Converts 8dp to pixels for the device density; at density 2.0 this gives 16 px of
        // padding on each side.
        int padding = UIUtils.dp2Px(getActivity(), 8);
        for (ProInfo p : mProInfos) {
            TextView t = new TextView(getActivity());
            t.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            t.setText(p.proname + " : " + p.provalue);
            t.setPadding(padding, padding, padding, padding);
            flowLayout.addView(t);
        }
        // The header is added before setAdapter, an order that older Android ListView versions
        // require.
        mWineImageList.addHeaderView(flowLayout);
        WineIntroAdapter adapter = new WineIntroAdapter(getActivity());
        // msgInfos must be non-null whenever proInfs is non-empty, because addAll iterates the
        // collection.
        adapter.addAll(mMsgInfos);
        mWineImageList.setAdapter(adapter);
        return view;
    }

    public static class WineIntroAdapter extends ArrayAdapter<MsgInfo> implements View.OnClickListener {

        /**
         * ImageLoader loads the picture rows and VideoCoverLoader loads video covers; both are
         * obtained through getInstance.
         */
        private ImageLoader mImageLoader = ImageLoader.getInstance();
        private VideoCoverLoader videoCoverLoader = VideoCoverLoader.getInstance();
        private DisplayImageOptions mImageOptions = WineApplication
                .getDefaultOptionsBuilder().build();
        private LayoutInflater mInflater;

        public WineIntroAdapter(Context context) {
            // The resource id passed is -1 because getView is overridden and inflates
            // wine_intro_list_item itself, so ArrayAdapter's own inflation is never used.
            super(context, -1);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every branch below sets visibility explicitly. This stops a
            // reused row from keeping the image or text of its previous item.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.wine_intro_list_item, parent, false);
            }
            MsgInfo info = getItem(position);
            ImageView imageView = CommonViewHolder.get(convertView, R.id.wine_image_view);
            // Only "pic" and "video" messages get a visible, clickable image, and the MsgInfo is
            // stored as the tag for onClick. Pictures load from FileName through ImageLoader,
            // videos get a cover from VideoCoverLoader, and any other type hides the image.
            if ("pic".equals(info.MsgType) || "video".equals(info.MsgType)) {
                imageView.setOnClickListener(this);
                imageView.setTag(info);
                imageView.setVisibility(View.VISIBLE);
                if ("pic".equals(info.MsgType))
                    mImageLoader.displayImage(info.FileName, imageView, mImageOptions);
                else
                    videoCoverLoader.DisplayImage(info.FileName, imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
            TextView textView = CommonViewHolder.get(convertView, R.id.wine_intro_text);
            // Text is shown only when Describe is non-empty; null and "" both hide it.
            if (!TextUtils.isEmpty(info.Describe)) {
                textView.setText(info.Describe);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The tag was set in getView, and only pic and video images get this listener, so info
            // is always one of those two types.
            MsgInfo info = (MsgInfo) v.getTag();
            AlbumPhotoInfo albumPhotoInfo = new AlbumPhotoInfo();
            albumPhotoInfo.ID = info.id;
            albumPhotoInfo.fileName = info.FileName;
            albumPhotoInfo.fileType = info.FileType;
            // Any type other than "pic" counts as video, and the flag is stored as a string
            // ("true" or "false") before being parsed back to choose the screen.
            albumPhotoInfo.IsVideo = "pic".equals(info.MsgType) ? "false" : "true";
            if (!Boolean.parseBoolean(albumPhotoInfo.IsVideo)) {
                // The cast means the adapter must be built with an Activity context; both callers
                // pass getActivity().
                PhotoPreviewActivity.start((Activity) getContext(), albumPhotoInfo, 0);
            } else {
                Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
                Bundle bundle = new Bundle();
                // The player receives the AlbumPhotoInfo as a Serializable under the key "video".
                bundle.putSerializable("video", albumPhotoInfo);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }
        }
    }


}
