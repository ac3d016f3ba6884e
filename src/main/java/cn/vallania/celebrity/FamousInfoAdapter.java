/*
 * Builds one list of key/value rows followed by two fixed rows: an album grid and a video grid.
 * Positions below the list size map to entries of keyValueList, and the next two positions go to
 * the album and video rows, so the count is two more than the list. getItemViewType picks the row
 * kind, and getView inflates or reuses a view for that kind and binds it. The two grids get their
 * data from the adapters passed in. Taps in the album grid open a photo preview, and taps in the
 * video grid start the video player with the tapped item.
 */
package cn.vallania.celebrity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.NoneScrollGridView;
import cn.vallania.setting.AlbumPhotoInfo;
import cn.vallania.setting.NotMineAlbumAdapter;
import cn.vallania.setting.PhotoPreviewActivity;
import cn.vallania.setting.VideoPlayerActivity;

import java.util.List;

public class FamousInfoAdapter extends BaseAdapter {
	
	/**
	 * These are the row kinds returned by getItemViewType. VIEWCOUNT is how many there are, so the
	 * list view keeps a separate recycle pool for each kind.
	 */
	static final int INFO_ITEM = 0;
	static final int ALBUM_ITEM = 1;
	static final int VIDEO_ITEM = 2;
	static final int VIEWCOUNT = 3;
	
	private Context context;
	private List<KeyValue> keyValueList;
	
	private NotMineAlbumAdapter mAlbumAdapter;
	private NotMineAlbumAdapter mVideoAdapter;
	
	/**
	 * The holders are fields, not locals. Each getView call reassigns the one for its row kind
	 * before binding, so each field refers only to the holder of the row of that kind bound last.
	 */
	private KeyValueHolder keyValueHolder;
	private AlbumHolder albumHolder;
	private VideoHolder videoHolder;
	
	public FamousInfoAdapter(Context context, List<KeyValue> keyValueList,
			NotMineAlbumAdapter mAlbumAdapter,NotMineAlbumAdapter mVideoAdapter) {
		super();
		this.context = context;
		this.keyValueList = keyValueList;
		this.mAlbumAdapter = mAlbumAdapter;
		this.mVideoAdapter = mVideoAdapter;
	}

	@Override
	public int getCount() {
		// With a null list only the album and video rows remain, so the count is 2.
		return keyValueList == null ? 2 : keyValueList.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		return keyValueList == null ? null : keyValueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return keyValueList == null ? 0 : position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Example with three entries: positions 0 to 2 are INFO_ITEM, 3 is ALBUM_ITEM and 4 is
		// VIDEO_ITEM. With a null list, 0 is ALBUM_ITEM and 1 is VIDEO_ITEM.
		int size = keyValueList == null ? 0 : keyValueList.size();
		return position == size ? ALBUM_ITEM : (
				position == (size + 1) ? VIDEO_ITEM : INFO_ITEM);
	}

	@Override
	public int getViewTypeCount() {
		return VIEWCOUNT;
	}

	@Override
	public View getView(int position, View fView, ViewGroup parent) {
		int itemtype = getItemViewType(position);
		// A recycled view comes from the pool for the same row kind, so the tag casts in the else
		// branch match the holder type set when the view was inflated.
		if (fView == null) {
			if(itemtype == INFO_ITEM){
				// 其它条目布局文件（textview）
				fView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_two_h_textview, null);
				keyValueHolder = new KeyValueHolder();
				keyValueHolder.tv_key = (TextView)fView.findViewById(R.id.tv_key);
				keyValueHolder.tv_value = (TextView) fView.findViewById(R.id.tv_value);
				fView.setTag(keyValueHolder);
			}else if(itemtype == ALBUM_ITEM){
				// 相册布局条目(带gridview)
				fView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_h_textview_gridview, null);
				albumHolder = new AlbumHolder();
				albumHolder.tv_key = (TextView)fView.findViewById(R.id.tv_key);
				albumHolder.album_grid_view = (NoneScrollGridView)fView.findViewById(R.id.album_grid_view);
				fView.setTag(albumHolder);
			}else if(itemtype == VIDEO_ITEM){
				// 视频布局条目(带gridview)
				fView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_h_textview_gridview, null);
				videoHolder = new VideoHolder();
				videoHolder.tv_key = (TextView)fView.findViewById(R.id.tv_key);
				videoHolder.album_grid_view = (NoneScrollGridView)fView.findViewById(R.id.album_grid_view);
				fView.setTag(videoHolder);
			}
		}else{
			if(itemtype == INFO_ITEM){
				keyValueHolder = (KeyValueHolder) fView.getTag();
			}else if(itemtype == ALBUM_ITEM){
				albumHolder = (AlbumHolder) fView.getTag();
			}else if(itemtype == VIDEO_ITEM){
				videoHolder = (VideoHolder) fView.getTag();
			}
		}
		
		if(itemtype == INFO_ITEM){
			if(keyValueHolder != null){	
				// Any exception while reading the entry or setting its text is caught and ignored,
				// and the row keeps its earlier text.
				try {
					KeyValue keyValue = keyValueList.get(position);
					keyValueHolder.tv_key.setText(keyValue.getKey());
					keyValueHolder.tv_value.setText(keyValue.getValue());
				} catch (Exception e) {
				}
			}
		}else if(itemtype == ALBUM_ITEM){
			albumHolder.tv_key.setText("相册");
			albumHolder.album_grid_view.setAdapter(mAlbumAdapter);
			albumHolder.album_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					AlbumPhotoInfo info = (AlbumPhotoInfo)mAlbumAdapter.getItem(i);
					// The context must be an Activity for this cast. The preview opens with the
					// photo item at the tapped grid position.
					PhotoPreviewActivity.start((Activity)context, info, 0);
				}
			});
		}else if(itemtype == VIDEO_ITEM){
			videoHolder.tv_key.setText("视频");
			videoHolder.album_grid_view.setAdapter(mVideoAdapter);
			videoHolder.album_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					AlbumPhotoInfo info = (AlbumPhotoInfo) mVideoAdapter.getItem(i);
					
					Intent intent = new Intent(context,VideoPlayerActivity.class);
					Bundle bundle = new Bundle();
					// The tapped item reaches VideoPlayerActivity in the intent extras under the
					// key "video".
					bundle.putSerializable("video", info);
					intent.putExtras(bundle);
					context.startActivity(intent);//启动
				}
			});
		}
		
		return fView;
	}
	
	/**
	 * 键值holder
	 *
	 */
	public static class KeyValueHolder {
		TextView tv_key;
		TextView tv_value;
    }
	
	/**
	 * 相册holder
	 *
	 */
	public static class AlbumHolder {
		TextView tv_key;
		NoneScrollGridView album_grid_view;
    }
	
	/**
	 * 视频holder
	 *
	 */
	public static class VideoHolder {
		TextView tv_key;
		NoneScrollGridView album_grid_view;
    }
}
