/*
 * Shows the comments of one news feed wall entry and lets the user post a comment or toggle a like
 * on one. Once the view exists it reads the entry id from the fragment arguments and requests the
 * comment list. Every server reply comes back through onHttpResponse, which dispatches on the tag
 * given with the request: getComments, likeWallComment or postComment. Parsing comment JSON and
 * formatting the time-ago text are done by the NewsFeedList passed to initNewsFeedComments, so
 * that call must come before any reply or row is handled. The comments list is shared with the
 * adapter; handlers edit it in place and then notify the adapter.
 */
package com.velviza.velviza;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.velviza.data.WallComments;
import com.velviza.velviza.data.WallContents;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.ImageLoader;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedComments extends Fragment implements OnHttpResponse{
	AppCommonUtil commonUtil;
	ListView lvCommentsList;
	ImageLoader imageLoader;
	CommentsAdapter commentAdapter;
	NewsFeedList newsFeedList;
	/**
	 * Null until the first getComments reply is parsed; later replies replace or append entries in
	 * this same list object, which the adapter also holds.
	 */
	List<WallComments> comments;
	TextView tvNoComment;
	EditText etComment;
	ImageView ivPostAction;
	 Context context;
	 /**
	  * Row index of the last tapped like toggle; the likeWallComment reply is written back at this
	  * index.
	  */
	 int commentsLikePostion;
	 /**
	  * The two object fields start empty and are filled from the getComments reply; createComment
	  * sends them only when both are non-empty.
	  */
	 String wallEntryId,commentObjectRefId="",commentObjectId="";
	 MessageLogger logger = MessageLogger.getLoggerInstance();

	
	/**
	 * Supplies the list fragment whose helpers parse comment JSON and format times, and whose wall
	 * contents, adapter and flags this fragment updates after a post.
	 */
	public void initNewsFeedComments(NewsFeedList newsFeedList ){
		this.newsFeedList=newsFeedList;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wall_comments, container, false);
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View rootView = getView();
		lvCommentsList=(ListView) rootView.findViewById(R.id.wall_comments_list_view);
		tvNoComment=(TextView)rootView.findViewById(R.id.tv_no_comment);
		etComment=(EditText)rootView.findViewById(R.id.et_comment_post);
		ivPostAction=(ImageView)rootView.findViewById(R.id.iv_comment_post_action);
		
		context=getActivity();
		commonUtil = new AppCommonUtil(context);
		String analyticsScreenName = "";
		// Every lookup here calls getArguments() directly, so the fragment needs an arguments
		// bundle, though each key in it is optional.
		if (getArguments().containsKey("analytics_screenName")) {
			analyticsScreenName = getArguments().
					getString("analytics_screenName");
		}
		if (getArguments().containsKey("wallEntryId")) {
			wallEntryId = getArguments().getString("wallEntryId");
		}else{
			// An absent id is sent as an empty string rather than null.
			wallEntryId="";
		}
		String title = null;
		if (getArguments().containsKey("objectRefName")) {
			title = getArguments().
					getString("objectRefName");
		}
		// Starts disabled; the watcher below enables it only while the trimmed text is non-empty,
		// so a blank or whitespace-only comment cannot be posted.
		ivPostAction.setEnabled(false);
		AppAnalyticsUtil.setAnalytics(analyticsScreenName +": "+
				getResources().getString(R.string.news_feed_string) +": "+
				getResources().getString(R.string.comments_hint));
		 // The null check covers a detached fragment; the activity is cast directly, so it must be
		 // an VelvizaHomePage.
		 VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
		if(velvizaHomePage != null){
			String subTitle = getActivity().getResources().getString(R.string.comments_hint);
			velvizaHomePage.updateActionBarDetails(title, subTitle);
		}
		// The reply is delivered to onHttpResponse under the tag getComments.
		getComments();
		etComment.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String comment = etComment.getText().toString().trim();
				if(comment.length()!=0){
					ivPostAction.setEnabled(true);
				}else{
					ivPostAction.setEnabled(false);
				}
			}
		});
		
		ivPostAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the trimmed text; the field is cleared only when the postComment reply
				// arrives.
				createComment(wallEntryId,etComment.getText().toString().trim());
			}
		});
	}


@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// The action bar up arrow behaves like the back button.
	if (item.getItemId() == android.R.id.home ) {
		getActivity().onBackPressed();
	}
	return super.onOptionsItemSelected(item);
}


/**
 * Renders one row per WallComments entry, reusing convertView when given. It keeps the same list
 * reference, so edits to comments followed by notifyDataSetChanged appear without building a new
 * adapter.
 */
class CommentsAdapter extends ArrayAdapter<WallComments>{
		List<WallComments> wallList;
		 int resourceId;
		 Context context;

	public CommentsAdapter(Context context, int resource,
			List<WallComments> wallComments) {
		super(context, resource, wallComments);
		this.wallList = wallComments;
		this.resourceId = resource;
		this.context = context;
		// Each new adapter also replaces the fragment's shared imageLoader, so every reload
		// creates a fresh loader.
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return wallList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			vi = inflater.inflate(resourceId, parent, false);
		}
		
		TextView referenceName = (TextView) vi
				.findViewById(R.id.post_reference_name);
		TextView message = (TextView) vi
				.findViewById(R.id.post_message);
		TextView likesCount = (TextView) vi
				.findViewById(R.id.like_count);
		TextView timeofpost = (TextView) vi
				.findViewById(R.id.post_time);
		ImageView profilePicture =(ImageView) vi.findViewById(R.id.profile_picture);
		
		// Captured as final so the like listener acts on the comment shown in this row.
		final WallComments wallComments = wallList.get(position);
		imageLoader.displayImage(wallComments.getPostingPictureLink(), profilePicture, R.drawable.profile);
		likesCount.setText(wallComments.getLikesCount());
		// The heart icon shows the comment's current liked state.
		if(wallComments.isLikes()){
			likesCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.heart,0,0,0);
		}else{
			likesCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.disheart,0,0,0);
		}
		likesCount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Records the row so the reply can replace it; the current liked state decides
				// whether unclap or clap is requested.
				commentsLikePostion=position;
				likeandUnlikeComment(wallComments.getWallEntryId(),wallComments.getWallEntryCommentId(),wallComments.isLikes());
			}
		});
		// Age is computed against the server's currentDate carried in each comment, not against
		// the device clock.
		String timeago=newsFeedList.getTimeAgo(wallComments.getCreationDate(),wallComments.getCurrentDate());
		timeofpost.setText(timeago);
		message.setText(wallComments.getMessage());
		referenceName.setText(wallComments.getPostingObjectRefName());
		return vi;
	}
}

/**
 * Requests every comment of wallEntryId, authenticated by the global session key.
 */
private void getComments(){
	
	String url = "dao/newsfeed?a=getWallMessageByWallId";
	ConnectionList list = new ConnectionList();
	list.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
	list.add(new VelvizaNameValuePair("wallEntryId",wallEntryId));
	commonUtil.executeHttpCall(context,url, list, this,"post","getComments",false);
}

/**
 * Rebuilds comments from the reply and binds a new adapter. Each element of wallEntryComments is
 * filled by newsFeedList.getCommentsData together with the reply's top-level currentDate. If the
 * array is absent, visibility is left as it was and an empty list is bound; if it is present but
 * empty, the list hides and the no-comment label shows.
 */
private void populateCommentData(String responeData)  throws JSONException
{
	comments =new ArrayList<WallComments>();
	JSONObject resultJson = new JSONObject(responeData);
	JSONArray resultJsonArray = null;
	if(resultJson.has("wallEntryComments")){
		resultJsonArray = resultJson.getJSONArray("wallEntryComments");	
	}
	String currentTimeStamp="";
	if(resultJson.has("currentDate")){
		currentTimeStamp=resultJson.getString("currentDate");	
	}
	if(resultJsonArray != null){
	if(resultJsonArray.length()>0){
		lvCommentsList.setVisibility(View.VISIBLE);
		tvNoComment.setVisibility(View.GONE);
	for(int i=0;i<resultJsonArray.length();i++)
	{
		WallComments commentsContent=new WallComments();
		JSONObject wallObjects =resultJsonArray.getJSONObject(i);
		newsFeedList.getCommentsData(commentsContent,wallObjects,currentTimeStamp);
		comments.add(commentsContent);
	}
	}else{
		lvCommentsList.setVisibility(View.GONE);
		tvNoComment.setVisibility(View.VISIBLE);
	}
	}
	// A new adapter is bound on every load, so later notifyDataSetChanged calls act on this latest
	// one.
	commentAdapter=new CommentsAdapter(context,R.layout.wall_comment_row,comments);
	lvCommentsList.setAdapter(commentAdapter);
}	

/**
 * isLikes is the comment's current state: true requests unClapComment, false requests clapComment.
 * Both replies carry the tag likeWallComment and are parsed as the updated comment.
 */
public void likeandUnlikeComment(String wallEntryId,String commentId,boolean isLikes){
	ConnectionList list = new ConnectionList();
	list.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
	list.add(new VelvizaNameValuePair("wallEntryCommentId", commentId));
	list.add(new VelvizaNameValuePair("newsFeedId", wallEntryId));
	String url;
	if(isLikes){
		url = "dao/newsfeed?&a=unClapComment";
	}else{
		url = "dao/newsfeed?a=clapComment";
	}
	 commonUtil.executeHttpCall(context,
				url, list, this, "get", "likeWallComment", false);
}

/**
 * objectId and objRefId are added only when both came back in the getComments reply; if either is
 * missing, neither is sent.
 */
private void createComment(String wallEntryId , String message){
	String url = "dao/newsfeed?a=createComment";
	ConnectionList list = new ConnectionList();
	list.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
	list.add(new VelvizaNameValuePair("wallEntryId", wallEntryId));
	list.add(new VelvizaNameValuePair("comment", message));
	if(!"".equals(commentObjectId) && !"".equals(commentObjectRefId) ){
		list.add(new VelvizaNameValuePair("objectId", commentObjectId));
		list.add(new VelvizaNameValuePair("objRefId", commentObjectRefId));
	}
	commonUtil.executeHttpCall(context,url, list, this,"post","postComment",false);
}

/**
 * Dispatches on the request tag; a null response is ignored and the progress overlay is left as
 * is.
 */
@Override
public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
	if (responseString != null) {
		if ("getComments".equals(fromObject)) {
			newsFeedList.isGetComments=true;
			JSONObject clapObject = new JSONObject(responseString);
			if(clapObject != null){
				// Top-level objectId and objectName of the reply are kept for createComment, where
				// objectName is sent as objRefId.
				commentObjectId = clapObject.has("objectId") ? clapObject.getString("objectId") : "";
				commentObjectRefId = clapObject.has("objectName") ? clapObject.getString("objectName") : "";
			}
			populateCommentData(responseString);
			ProgressOverlay.removeProgress();
		} else if ("likeWallComment".equals(fromObject)) {
			newsFeedList.isGetComments=false;
			JSONObject clapObject = new JSONObject(responseString);
			WallComments content=new WallComments();
			String timeStamp="";
			if(clapObject.has("currentDate")){
				timeStamp=clapObject.getString("currentDate");	
			}
			newsFeedList.getCommentsData(content,clapObject,timeStamp);
			// Replaces the tapped row with the comment parsed from the reply, so the row keeps its
			// position and shows the new like state and count.
			comments.set(commentsLikePostion,content);
			if(commentAdapter!=null){
				commentAdapter.notifyDataSetChanged();
			}
			ProgressOverlay.removeProgress();
		}else if ("postComment".equals(fromObject)) {
			// Cleared before parsing, so the typed text is gone even if the reply holds no
			// newsFeedCommentId.
			etComment.setText("");
			try{
			JSONObject commentObject = new JSONObject(responseString);
			if(commentObject.has("newsFeedCommentId")){
				// The wall entry at newsFeedList.likeposition stores its count as a string, so it
				// is parsed, incremented and written back: "4" becomes "5".
				WallContents contents=newsFeedList.wallContents.get(newsFeedList.likeposition);
				int count=Integer.parseInt(contents.getNumComments());
				count=count+1;
				contents.setNumComments(count+"");
				WallComments commentscontent=new WallComments();
				String currentTimeStamp="";
				if(commentObject.has("currentDate")){
					currentTimeStamp=commentObject.getString("currentDate");	
				}
				newsFeedList.getCommentsData(commentscontent,commentObject,currentTimeStamp);
				if(comments != null){
					comments.add(commentscontent);
				}
				if(commentAdapter!=null){
					// Shows the list in case it was hidden as empty before this comment.
					lvCommentsList.setVisibility(View.VISIBLE);
					tvNoComment.setVisibility(View.GONE);
					commentAdapter.notifyDataSetChanged();
				}
				if(newsFeedList.wallContentData != null){
					// Refreshes the wall list so the new comment count appears there.
					newsFeedList.wallContentData.notifyDataSetChanged();
				}
				 boolean isSearch = false;
				 if (getArguments().containsKey("isSearch")) {
					isSearch = getArguments().getBoolean("isSearch");
				}
				 // When opened from search, the fragment named by fragmentName gets isRefresh set
				 // to true in its arguments.
				 if (isSearch) {
					 String tag = "";
						if(getArguments().containsKey("fragmentName")){
							tag = getArguments().getString("fragmentName");
						}
						if(tag != null && !"".equals(tag)){
						FragmentManager fm = getFragmentManager();
						Fragment fragment = fm.findFragmentByTag(tag);
							if(fragment != null){
								if (fragment.getArguments() != null) {
									fragment.getArguments().putBoolean("isRefresh", true);
									}
							}
						}
				 }
			}
			ProgressOverlay.removeProgress();
			}catch(JSONException e){
				// Parse failures are logged, and the overlay is still removed below.
				logger.log("NewsFeedList","onHttpResponse :: postComment",e.getMessage());
			}
			ProgressOverlay.removeProgress();
		}
	}
}


@Override
public void onPause() {
	super.onPause();
	// Hides the keyboard so it does not stay open after the fragment is left.
	AppCommonUtil.hideSoftKeyboard(context, getView());
}

}
