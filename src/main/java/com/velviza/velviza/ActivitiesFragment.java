/*
 * Shows the detail screen of one listed activity record together with its related pages, which are
 * Overview plus the names passed in rightMenuList. onViewCreated reads the arguments and, only
 * when opened from "home", builds the navigation: tablets get a ViewPager with sliding tabs whose
 * pages come from getFragmentList, and phones get a toolbar spinner whose selections swap child
 * fragments in fl_convert_container. The record is found either in the activityList JSON string at
 * objectPosition or through a content provider query on listUri and listIdentifier, and the
 * resolved activityId and title feed the bundles given to child pages. Refresh requests travel as
 * the argument keys isRefresh, refreshTo and refresh_page on this fragment, its children and the
 * opening fragment, and are acted on in onHiddenChanged. The options menu depends on activityType
 * and the completion flags, and item selections are passed on to ActivityViewPageMenuActions.
 */
package com.velviza.velviza;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.activities.email.EmailList;
import com.velviza.activities.notes.NoteConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MessageLogger;
import com.velviza.common.ViewPagePagerAdapter;
import com.velviza.customviews.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>ActivitiesFragment class</h1>
 * The class <code>ActivitiesFragment</code> holds the views of a particular
 * activity item: Overview, News Feed, Emails, Notes and Documents.
 *
 */

public class ActivitiesFragment extends Fragment {

	// Navigation Adapter to navigate the view.
	NavigationAdapter navigationAdapter;

	// Navigation View
	private View spView = null;

	// Navigation list
	private List<String> navigationOptions;

	// Members
	int objectPosition = 0;
	/**
	 * Read from the "objectRefId" argument and only handed on through the overview bundle.
	 */
	long objectRefId;
	private String objectRefName;
	long objectId;

	boolean isFromOtherApp = false;

	// Where the fragment has been opened from, e.g. the home page.
	private String isFrom;
	/**
	 * Kind of record shown, compared against values such as "Emails", "Notes", "FollowUps",
	 * "Tasks", "Events" and "Call Log" to choose bundle contents and menu items.
	 */
	private String activityType;
	private String associationType;
	List<String> rightMenuList;

	// Fragment's data control members.
	private String currentFragmentTag;

	// current view page position.
	int navigationPosition;

	// Spinner
	private Spinner spNavigation;

	/**
	 * Stored with hasProjectAssociation by setTaskDependencyStatus and passed to the menu actions
	 * on each item selection.
	 */
	private List<String> dependentTaskIds;

	// list folder type identifier. Ex: all, open etc for Email Folder list.
	private String folderType;

	// Fragment name from where the activities list opened by end user. To send
	// the changed values of the object.
	private String fragmentName;

	// Fragment action bar title.
	private String actionBarTitle;

	// Marks the next overview bundle for a page refresh.
	private boolean isRefresh;
	/**
	 * Set by updateFragmentBundle; the next time this fragment is shown, it makes onHiddenChanged
	 * re-show the current child without refreshing it, and then it is cleared.
	 */
	boolean isResetFragment = false;
	// Id of the currently shown activity.
	long activityId;

	// JSON array of the listed activities; null when the list is read from the content provider.
	private String activityList;

	// Logger
	MessageLogger logger = MessageLogger.getLoggerInstance();

	/**
	 * Both flags decide whether the complete menu item is shown and whether it is enabled.
	 */
	private boolean isCompleteItemVisible = false;
	private boolean isCompleted = false;

	// Activities list fragment, Ex: News Feed, Documents etc.
	private Fragment activityListFragment = null;

	// Activity page list given for the tablet view page of that particular
	// activity.
	private String listIdentifier;
	/**
	 * Content provider URI string, parsed whenever activityList is null and the record must be
	 * read or written through the provider.
	 */
	private String listUri;

	// For per tab fragments,
	private ViewPagePagerAdapter listPagerAdapter;

	// Tablet View Pager
	private ViewPager vpListViewPager;

	/**
	 * Host activity, stored in onViewCreated; most methods cast it to VelvizaHomePage, so they
	 * depend on onViewCreated having run.
	 */
	private Context context;

	// Whether the task has a project association.
	private boolean hasProjectAssociation = false;

	@Override
	public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState ) {
		// The inflated layout holds the sub header, the tab container, the pager and the container
		// that phone navigation fills with child fragments.
		return inflater.inflate( R.layout.convert_option , container , false );
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );
		// Without this, onCreateOptionsMenu and onOptionsItemSelected of this fragment would not
		// be called.
		setHasOptionsMenu( true );
	}

	@Override
	public void onViewCreated( View view , Bundle savedInstanceState ) {
		super.onViewCreated( view , savedInstanceState );

		// Sub header and convert option views.
		LinearLayout llay_subHeader = (LinearLayout) view.findViewById( R.id.sub_header );
		LinearLayout llay_convertOption = (LinearLayout) view.findViewById( R.id.llay_convertoptions );

		LinearLayout llayActivityTabContainer = (LinearLayout) view.findViewById( R.id.ll_activities_tabs_container );
		View viewLine = view.findViewById( R.id.viewline );

		// The sub header, convert options and divider line of the shared layout are not used by
		// this screen.
		llay_subHeader.setVisibility( View.GONE );
		llay_convertOption.setVisibility( View.GONE );
		viewLine.setVisibility( View.GONE );

		context = getActivity();
		// Casting null yields null, so the null check below still works; a host of another type
		// would throw here.
		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;

		// The spinner view is always inflated so that later toolbar add and remove calls have a
		// view; only phones place it in the toolbar.
		spView = LayoutInflater.from( context ).inflate( R.layout.navigation_spinner , null , false );

		if ( velvizaHomePage != null && !velvizaHomePage.isTablet() ) {
			spNavigation = (Spinner) spView.findViewById( R.id.sp_navigation );
			Toolbar toolBar = (Toolbar) ( (Activity) context ).findViewById( R.id.tb_toolbar );
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT ,
				ActionBar.LayoutParams.MATCH_PARENT );
			toolBar.addView( spView , lp );

		} else {
			spView.setVisibility( View.GONE );
		}

		// Each argument falls back to 0 or null when absent; note that objectPosition comes from
		// "indexPosition", listIdentifier from "listIdentifierId" and listUri from
		// "providerURIList".
		objectId = getArguments().containsKey( "objectId" ) ? getArguments().getLong( "objectId" ) : 0;
		objectRefId = getArguments().containsKey( "objectRefId" ) ? getArguments().getLong( "objectRefId" ) : 0;
		objectRefName = getArguments().containsKey( "objectRefName" ) ? getArguments().getString( "objectRefName" ) : null;
		associationType = getArguments().containsKey( "associationType" ) ? getArguments().getString( "associationType" ) : null;
		objectPosition = getArguments().containsKey( "indexPosition" ) ? getArguments().getInt( "indexPosition" ) : 0;
		isFrom = getArguments().containsKey( "isFrom" ) ? getArguments().getString( "isFrom" ) : null;
		activityType = getArguments().containsKey( "activityType" ) ? getArguments().getString( "activityType" ) : null;
		activityList = getArguments().containsKey( "activityList" ) ? getArguments().getString( "activityList" ) : null;
		rightMenuList = getArguments().containsKey( "rightMenuList" ) ? getArguments().getStringArrayList( "rightMenuList" ) : null;
		fragmentName = getArguments().containsKey( "fragmentName" ) ? getArguments().getString( "fragmentName" ) : null;
		folderType = getArguments().containsKey( "folderType" ) ? getArguments().getString( "folderType" ) : null;
		activityId = getArguments().containsKey( "activityId" ) ? getArguments().getLong( "activityId" ) : 0;
		listIdentifier = getArguments().containsKey( "listIdentifierId" ) ? getArguments().getString( "listIdentifierId" ) : null;
		listUri = getArguments().containsKey( "providerURIList" ) ? getArguments().getString( "providerURIList" ) : null;

		// If comes from index page.
		if ( "home".equals( isFrom ) ) {

			navigationOptions = new ArrayList<>();
			// rightMenuList must be present here, because addAll on null throws; for example
			// ["News Feed", "Notes"] becomes ["Overview", "News Feed", "Notes"].
			navigationOptions.addAll( rightMenuList );
			navigationOptions.add( 0 , "Overview" );

			if ( velvizaHomePage != null ) {

				velvizaHomePage.updateIsActionBarTitleEnabled( true );
				navigationAdapter = new NavigationAdapter( navigationOptions , context );

				if ( velvizaHomePage.isTablet() ) {

					vpListViewPager = (ViewPager) view.findViewById( R.id.vp_activities );
					// Keeping every page alive lets updateActionBar and onHiddenChanged reach all
					// tab fragments through the adapter.
					vpListViewPager.setOffscreenPageLimit( navigationOptions.size() );
					llayActivityTabContainer.setVisibility( View.VISIBLE );
					// getFragmentList first resolves activityId and the title, which the tab
					// bundles then carry.
					this.listPagerAdapter = new ViewPagePagerAdapter( getChildFragmentManager() , getFragmentList(
							navigationOptions ) , navigationOptions );

					vpListViewPager.setAdapter( this.listPagerAdapter );
					SlidingTabLayout stlTabView = (SlidingTabLayout) view.findViewById( R.id.stl_activity_tabs );
					Resources res = getResources();
					stlTabView.setSelectedIndicatorColors( res.getColor( android.R.color.white ) );
					stlTabView.setCustomTabView( R.layout.tab_indicator , android.R.id.text1 );
					stlTabView.setDistributeEvenly( true );

					stlTabView.setViewPager( vpListViewPager );

				} else {
					// On phones the spinner's collapsed row shows the title, so the action bar
					// title is turned off.
					velvizaHomePage.updateIsActionBarTitleEnabled( false );
					spView.setVisibility( View.VISIBLE );
					setDropDownNavigationAdapter( true );
				}
			}
			// On tablets spNavigation is null and this call does nothing; on phones, passing true
			// lets the spinner's first selection callback open the Overview page at position 0.
			setDropDownNavigationAdapter( true );

		}
	}

	/**
	 * Create fragments for each tabs and placed in List<Fragment> to supply for the viewpager.
	 *
	 * @param collaborationSetting tab names
	 *
	 * @return the tab fragments
	 */
	private List<Fragment> getFragmentList( List<String> collaborationSetting ) {

		List<Fragment> tabs = new ArrayList<>();
		Fragment tabFragment = null;

		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;

		// For fetching the activity object id and name.
		try {

			AppUtil appUtil = new AppUtil( context );

			Cursor cursor = null;
			JSONArray activityListObjects = null;
			JSONObject activityObject = null;
			int objectPos = objectPosition;

			// A JSON list is indexed directly; optJSONObject returns null when objectPos is
			// outside the array.
			if ( activityList != null ) {

				activityListObjects = new JSONArray( activityList );
				activityObject = activityListObjects.optJSONObject( objectPos );
			} else {

				Uri listUri = Uri.parse( this.listUri );
				// Provider path: rows of this list are read in sort_field_value order so that
				// objectPos picks the same record the list showed.
				cursor = context.getContentResolver().query( listUri , null , "list_identifier=?" , new String[] { listIdentifier } , "sort_field_value ASC" );
				// The returned cursor is used without a null check; it is closed once it has been
				// read.
				cursor.moveToPosition( objectPos );

				// If from tablet view, the cursor value is based on the data object resource details.
				if ( velvizaHomePage.isTablet() ) {

					// On tablets the row's _id is read and the record is queried again alone, so
					// getObjectInfo reads it at position 0.
					activityId = cursor.getLong( cursor.getColumnIndex( "_id" ) );
					cursor.close();
					cursor = context.getContentResolver().query( listUri , null , "_id=?" , new String[] { String.valueOf( activityId ) } , null );
					cursor.moveToFirst();
					objectPos = 0;
				}
			}

			// Gets its input either from the JSON array or from the cursor, depending on which one
			// is non-null, and returns the id and name used below.
			Bundle bundle = appUtil.getObjectInfo( activityType , activityListObjects , activityObject , cursor , objectPos );
			if ( cursor != null ) {
				cursor.close();
			}

			activityId = bundle.getLong( "activityId" );
			this.actionBarTitle = bundle.getString( "objectRefName" );

		} catch ( JSONException e ) {
			e.printStackTrace();
		}

		for ( String setting : collaborationSetting ) {

			// Names outside these five cases leave tabFragment null and get no page.
			switch ( setting ) {

				default:
					break;
				case "Overview":
					tabFragment = new ViewActivityObject();
					break;
				case "News Feed":
					tabFragment = new NewsFeedList();
					break;
				case "Emails":
					tabFragment = new EmailList();
					break;
				case "Notes":
					tabFragment = new NotesList();
					break;
				case "Documents":
					tabFragment = new DocumentsList();
					break;
			}

			if ( tabFragment != null ) {

				// The lookup above runs first because the activity bundle is built from the
				// activityId and title it sets.
				if ( "Overview".equals( setting ) ) {
					tabFragment.setArguments( getOverviewBundle() );
				} else {

					tabFragment.setArguments( getActivityBundle() );
				}
				tabs.add( tabFragment );
			}
			// Reset so that an unknown name after a known one does not add the previous fragment a
			// second time.
			tabFragment = null;
		}

		return tabs;
	}

	/**
	 * Updates the Index Header each object selection.
	 *
	 * @param title
	 * @param activityId
	 * @param position
	 */
	public void updateActionBar( String title , long activityId , int position ) {

		// Called when another record is chosen; the stored title, id and position are used by
		// later bundles and by the spinner rows.
		this.actionBarTitle = title;
		this.activityId = activityId;
		this.objectPosition = position;
		final VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;

		if ( velvizaHomePage.isTablet() && "home".equals( isFrom ) ) {

			// The header is set now and set again after 200 ms, the second time only if this
			// fragment is still visible.
			velvizaHomePage.updateActionBarDetails( actionBarTitle , null );

			Handler postHander = new Handler();
			postHander.postDelayed( new Runnable() {
				@Override
				public void run() {

					if ( isVisible() ) {
						velvizaHomePage.updateActionBarDetails( actionBarTitle , null );
					}
				}
			} , 200 );
		}

		// update the navigation adapter
		if ( navigationAdapter != null ) {
			// Redraws the spinner so its collapsed row shows the new title.
			navigationAdapter.notifyDataSetChanged();
		}

		// update the new detail to other fragments.
		if ( velvizaHomePage.isTablet() ) {

			Fragment currentFragment;

			int childCount = listPagerAdapter.getCount();

			for ( int childIndex = 0 ; childIndex < childCount ; childIndex++ ) {

				currentFragment = listPagerAdapter.getItem( childIndex );
				updateObjectRefName( currentFragment , actionBarTitle );
			}

		} else {
			Fragment currentFragment = getChildFragmentManager().findFragmentByTag( currentFragmentTag );
			updateObjectRefName( currentFragment , actionBarTitle );
		}
	}

	/**
	 * Updates the new header name for other fragments.
	 *
	 * @param fragment
	 * @param objectRefName
	 */
	private void updateObjectRefName( Fragment fragment , String objectRefName ) {

		// The Overview page is skipped; others get their arguments changed and are told they were
		// shown again so they re-read them. Each fragment created here has arguments set, which
		// this depends on.
		if ( fragment != null && ! ( fragment instanceof ViewActivityObject ) ) {

			fragment.getArguments().putString( "objectRefName" , objectRefName );
			fragment.onHiddenChanged( false );
		}
	}

	/**
	 * Unlike setCompleteStatus, this also rebuilds the menu at once so the complete item reflects
	 * the new state.
	 */
	public void updateActionBarMenuOnUpdate( boolean isCompleted , boolean isCompleteItemVisible ) {

		this.isCompleted = isCompleted;
		this.isCompleteItemVisible = isCompleteItemVisible;

		updateActionBarMenu();
	}

	public void setActivityId( long activityId ) {
		this.activityId = activityId;
	}

	/**
	 * Only stores the flags; the menu shows them the next time it is rebuilt.
	 */
	public void setCompleteStatus( boolean isCompleteItemVisible , boolean isCompleted ) {

		this.isCompleteItemVisible = isCompleteItemVisible;
		this.isCompleted = isCompleted;

	}

	public void setTaskDependencyStatus( boolean hasProjectAssociation , List<String> dependentTaskIds){

		this.hasProjectAssociation = hasProjectAssociation;
		this.dependentTaskIds = dependentTaskIds;

	}

	/**
	 * <h1>setDropDownNavigationAdapter</h1>
	 * <p>
	 * load the Activities Navigation view which helps to navigate between each activity.
	 * </p>
	 */
	private void setDropDownNavigationAdapter( final boolean isItemSelectEnabled ) {

		// spNavigation is only assigned on phones.
		if ( spNavigation != null ) {

			spNavigation.setVisibility( View.VISIBLE );
			spNavigation.setAdapter( navigationAdapter );
			spNavigation.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

				// When isItemSelectEnabled is false, the first callback only sets this flag and
				// later ones switch pages; both calls in this class pass true, so each selection
				// switches.
				boolean isItemSelect = false;

				@Override
				public void onItemSelected( AdapterView<?> adapterView , View view , int position , long id ) {
					if ( ! isItemSelectEnabled && ! isItemSelect ) {
						isItemSelect = true;
					} else {
						navigationPosition = position;
						switch ( navigationOptions.get( position ).toString() ) {

							// Overview uses the view fragment path; every other name is loaded as
							// a list page.
							case "Overview":
								switchViewFragment( "ViewActivityObject" , getOverviewBundle() );
								break;
							default:
								switchActivityView( navigationOptions.get( position ).toString() , getActivityBundle() );
								break;
						}
					}
				}

				@Override
				public void onNothingSelected( AdapterView<?> adapterView ) {

				}
			} );
		}
	}

	/**
	 * <h1>getOverviewBundle</h1>
	 * <p>
	 * The Bundle supplys the data for the view fragment.
	 * </p>
	 */
	private Bundle getOverviewBundle() {

		// Carries the same keys onViewCreated reads, so the Overview page sees this fragment's
		// inputs plus the current activityId and position.
		Bundle bundle = new Bundle();
		bundle.putLong( "objectId" , objectId );
		bundle.putLong( "objectRefId" , this.objectRefId );
		bundle.putString( "objectRefName" , this.objectRefName );
		bundle.putString( "isFrom" , this.isFrom );
		bundle.putString( "activityList" , this.activityList );
		bundle.putInt( "indexPosition" , this.objectPosition );
		bundle.putString( "associationType" , this.associationType );
		bundle.putString( "activityType" , this.activityType );
		bundle.putString( "fragmentName" , this.fragmentName );
		bundle.putString( "folderType" , this.folderType );
		bundle.putString( "listIdentifierId" , this.listIdentifier );
		bundle.putString( "providerURIList" , this.listUri );
		bundle.putLong( "activityId" , this.activityId );

		// One-shot flag set by refreshFragments; it is cleared here so only the next overview
		// bundle asks for a page refresh.
		if ( isRefresh ) {

			bundle.putBoolean( "refresh_page" , true );
			isRefresh = false;
		}
		return bundle;
	}

	/**
	 * <h1>getActivityBundle</h1>
	 * <p>
	 * The Bundle supplys the data for the activity list fragments.
	 * </p>
	 */
	private Bundle getActivityBundle() {

		Bundle activityBundle = new Bundle();

		// Email records are scoped with the email object id and a fixed "Emails" association; all
		// others use the activities object id and the passed association type.
		if ( "Emails".equals( activityType ) ) {

			activityBundle.putLong( "objectId" , AppConstants.OBJECT_EMAIL );
			activityBundle.putString( "associationType" , "Emails" );
		} else {
			activityBundle.putLong( "objectId" , AppConstants.OBJECT_ACTIVITIES );
			activityBundle.putString( "associationType" , associationType );
		}

		// List pages are scoped to the resolved activityId and title, not to the objectRefId
		// argument.
		activityBundle.putLong( "objectRefId" , this.activityId );
		activityBundle.putString( "objectRefName" , this.actionBarTitle );
		activityBundle.putString( "isFrom" , "App" );
		activityBundle.putBoolean( "isActivityViewPage" , true );
		activityBundle.putString( "activityType" , activityType );
		activityBundle.putBoolean( "isFromActivitiesList" , false );

		return activityBundle;
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		super.onConfigurationChanged( newConfig );
		// Redraws the spinner rows after a configuration change.
		if ( navigationAdapter != null ) {
			navigationAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHiddenChanged( boolean isHiddenFragment ) {
		super.onHiddenChanged( isHiddenFragment );

		Fragment currentFragment;
		final VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;

		if ( ! isHiddenFragment ) {

			// Runs when shown, provided a phone child has been shown or the device is a tablet.
			if ( currentFragmentTag != null || velvizaHomePage.isTablet() ) {
				updateActionBarMenu();

				// if from tablet view. Need to update the custom header.
				if ( velvizaHomePage.isTablet() ) {

					if ( "home".equals( isFrom ) )
						velvizaHomePage.updateActionBarDetails( actionBarTitle , null );
					velvizaHomePage.updateIsActionBarTitleEnabled( true );
				} else {

					velvizaHomePage.updateIsActionBarTitleEnabled( false );
				}

				// The refresh keys are read and then cleared so a later show does not repeat the
				// same refresh.
				boolean isRefresh = getArguments().getBoolean( "isRefresh" , false );
				String refreshTo = getArguments().getString( "refreshTo" , null );
				String fragmentName = getArguments().getString( "fragmentName" , null );

				getArguments().putBoolean( "isRefresh" , false );
				getArguments().putString( "refreshTo" , null );

				if ( isRefresh ) {

					// The refresh request is handed on to the fragment named by fragmentName in
					// the parent manager.
					Fragment lastFragment = getFragmentManager().findFragmentByTag( fragmentName );

					if ( lastFragment != null ) {

						lastFragment.getArguments().putBoolean( "isRefresh" , isRefresh );
						lastFragment.getArguments().putString( "refreshTo" , refreshTo );
					}
				}

				if ( velvizaHomePage.isTablet() ) {
					currentFragment = this.listPagerAdapter.getItem( vpListViewPager.getCurrentItem() );
				} else {
					currentFragment = getChildFragmentManager().findFragmentByTag( currentFragmentTag );
				}

				if ( currentFragment != null ) {

					// If fragment need to refresh.
					if ( isRefresh && ! isResetFragment ) {

						if ( velvizaHomePage.isTablet() ) {
							int pagerCount = listPagerAdapter.getCount();
							for ( int pagerIndex = 0 ; pagerIndex < pagerCount ; pagerIndex++ ) {
								currentFragment = listPagerAdapter.getItem( pagerIndex );

								refreshFragments( currentFragment , isRefresh , refreshTo );
							}
						} else {
							refreshFragments( currentFragment , isRefresh , refreshTo );
						}

					} else {
						currentFragment.onHiddenChanged( false );
					}
				}

				isResetFragment = false;
				updateActionBarMenu();
			}

			if ( ! velvizaHomePage.isTablet() ) {
				Toolbar toolBar = (Toolbar) ( (Activity) context ).findViewById( R.id.tb_toolbar );
				// The spinner is removed before being added because adding a view that already has
				// a parent throws.
				toolBar.removeView( spView );
				ActionBar.LayoutParams lp = new ActionBar.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT ,
					ActionBar.LayoutParams.MATCH_PARENT );
				toolBar.addView( spView , lp );
			}

		} else {

			if ( !velvizaHomePage.isTablet() ) {
				// While hidden, the spinner is taken out of the shared toolbar.
				Toolbar toolBar = (Toolbar) ( (Activity) context ).findViewById( R.id.tb_toolbar );
				toolBar.removeView( spView );
			}
		}
	}

	/**
	 * Refresh every fragment which needs the update.
	 *
	 * @param currentFragment
	 * @param isRefresh
	 * @param refreshTo
	 */
	private void refreshFragments( Fragment currentFragment , boolean isRefresh , String refreshTo ) {

		// Writes the refresh request into the child's own arguments before telling it that it is
		// shown.
		currentFragment.getArguments().putBoolean( "isRefresh" , isRefresh );
		currentFragment.getArguments().putString( "refreshTo" , refreshTo );

		// The view fragment is refreshed through the refresh_page key.
		if ( currentFragment instanceof ViewActivityObject ) {
			// The Overview page reads refresh_page itself; for other pages the flag is kept in
			// this fragment so the next overview bundle carries it.
			currentFragment.getArguments().putBoolean( "refresh_page" , true );
		} else {
			this.isRefresh = true;
		}

		currentFragment.onHiddenChanged( false );
	}

	/**
	 * update the action bar menu.
	 */
	public void updateActionBarMenu() {
		// Makes the host rebuild the menu, which calls onCreateOptionsMenu again with the current
		// flags.
		getActivity().invalidateOptionsMenu();
	}

	/**
	 * <h1>switchViewFragment</h1>
	 * <p>
	 * Switch the view fragment in the container.
	 * </p>
	 *
	 * @param view
	 * @param dataBundle
	 */
	public void switchViewFragment( final String view , Bundle dataBundle ) {

		// Only acts when no child with this tag exists; otherwise an empty transaction is
		// committed and the shown page stays.
		Fragment fragment = getChildFragmentManager().findFragmentByTag( view );
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();

		if ( fragment == null ) {

			if ( currentFragmentTag != null ) {

				Fragment viewCurrentFragment = getChildFragmentManager().
					findFragmentByTag( currentFragmentTag );

				if ( viewCurrentFragment != null ) {

					ft.remove( viewCurrentFragment );
				}
			}

			// The tag is recorded before checking the requested name, and clearing
			// activityListFragment makes onOptionsItemSelected skip menu actions on phones.
			currentFragmentTag = "ViewActivityObject";
			activityListFragment = null;

			if ( "ViewActivityObject".equals( view ) ) {

				ViewActivityObject viewActivityObject = new ViewActivityObject();
				viewActivityObject.setArguments( dataBundle );

				ft.add( R.id.fl_convert_container , viewActivityObject , "ViewActivityObject" );
			}
		}
		// Allows the commit even after the host has saved its state, at the cost of losing this
		// change if state is restored.
		ft.commitAllowingStateLoss();
	}

	public void updateFragmentBundle() {
		// Returns navigation to the first entry and makes the next show skip the refresh path.
		navigationPosition = 0;
		isResetFragment = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// context is used because it was set in onViewCreated; the spinner is taken off the shared
		// toolbar.
		Toolbar toolBar = (Toolbar) ( (Activity) context ).findViewById( R.id.tb_toolbar );
		toolBar.removeView( spView );

		// update the actionbar title to default
		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) this.getActivity();
		// Restores the default action bar title for the next screen.
		if ( velvizaHomePage != null ) {

			velvizaHomePage.updateIsActionBarTitleEnabled( true );
		}

	}

	/**
	 * <h1>updateIndexObject</h1>
	 * <p>
	 * When edit within the update the indexed object.
	 * </p>
	 *
	 * @param activityList - updated activities JSON
	 */
	public void updateIndexObject( String activityList ) {
		// -1 means no position: only the cached list is replaced, and only when both the old and
		// new lists are non-null.
		this.updateIndexObject( activityList , - 1 );
	}

	/**
	 * <h1>updateIndexObject</h1>
	 * <p>
	 * When edit within the update the indexed object.
	 * </p>
	 *
	 * @param activityList - updated activity JSON
	 * @param position
	 */
	public void updateIndexObject( String activityList , int position ) {


		if ( position != - 1 && activityList != null ) {

			JSONArray activityObjects = null;

			// With a cached JSON list, the element at position is replaced; for a list of three
			// and position 1 the middle record is swapped and the array string rewritten.
			if ( this.activityList != null && ! "".equals( this.activityList ) ) {

				try {
					activityObjects = new JSONArray( this.activityList );
					activityObjects.put( position , new JSONObject( activityList ) );
					this.activityList = activityObjects.toString();
				} catch ( JSONException e ) {
					logger.log( "Activities Fragment" , "Json Exception Activities Fragment ::: updateIndexObject" , e.getMessage() );
				}

			} else {

				// Without a cached list, the edited JSON is written to the provider row of
				// activityId, except for emails.
				if ( ! "Emails".equals( activityType ) ) {

					ContentValues values = new ContentValues();
					values.put( "object_data" , activityList );
					Uri uri = Uri.parse( this.listUri );
					getActivity().getContentResolver().update( uri , values , "_id=?" , new String[] { String.valueOf( activityId ) } );
				}
			}

			Fragment current;

			VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;

			// On tablets page 0 is tried because Overview is added first; the Overview page gets
			// the updated array, which stays null on the provider path.
			if ( velvizaHomePage.isTablet() ) {
				current = this.listPagerAdapter.getItem( 0 );
			} else {
				current = getChildFragmentManager().findFragmentByTag( currentFragmentTag );
			}

			if ( current != null && current instanceof ViewActivityObject ) {
				current = (ViewActivityObject) current;
				( (ViewActivityObject) current ).notifyPagerAdapter( activityObjects , position );
			}

		} else if ( activityList != null && this.activityList != null ) {
			this.activityList = activityList;
		}

		// The fragment that opened this screen is marked so it refreshes when shown again.
		String fragmentName = getArguments().getString( "fragmentName" , null );

		if ( fragmentName != null && ! "".equals( fragmentName ) && getFragmentManager() != null ) {

			Fragment fragment = getFragmentManager().findFragmentByTag( fragmentName );

			if ( fragment != null ) {

				fragment.getArguments().putBoolean( "refresh_page" , true );
				fragment.getArguments().putBoolean( "isRefresh" , true );
			}
		}
	}

	/**
	 * <h1>switchActivityView</h1>
	 * <p>
	 * Load the Activity Views such News Feed, Emails, Notes, Documents.
	 * </p>
	 *
	 * @param activity   View to be shown
	 * @param dataBundle - data files to supply the fragment.
	 */
	private void switchActivityView( String activity , Bundle dataBundle ) {

		// Each call creates a new list fragment, even when the same page is chosen again.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();

		switch ( activity ) {

			case "News Feed":
				activityListFragment = new NewsFeedList();
				break;
			case "Emails":
				activityListFragment = new EmailList();
				// Email pages are tagged "EmailList" rather than with the menu name.
				activity = "EmailList";
				break;
			case "Notes":
				activityListFragment = new NotesList();
				break;
			case "Documents":
				activityListFragment = new DocumentsList();
				break;
		}

		if ( activityListFragment != null ) {

			// The current child is removed and the new one added under its tag in one transaction,
			// and the tag is remembered for later lookups.
			Fragment visibleFragment = getChildFragmentManager().findFragmentByTag( currentFragmentTag );

			if ( visibleFragment != null ) {
				ft.remove( visibleFragment );
			}

			activityListFragment.setArguments( dataBundle );
			ft.add( R.id.fl_convert_container , activityListFragment , activity );
			currentFragmentTag = activity;
			ft.commit();
		}
	}

	/**
	 * <h1>updateAcitivitiesList</h1>
	 * <p>
	 * Replaces the cached activities list.
	 * </p>
	 *
	 * @param activitiesList -- JSON array of activities.
	 */
	public void updateAcitivitiesList( String activitiesList ) {
		// Replaces the cached list without changing objectPosition.
		this.activityList = activitiesList;
	}

	/**
	 * <h1>getActivitiesQuickActions</h1>
	 * <p>
	 * The method <code>getActivitiesQuickActions</code> returns the quick action list of sub menu items
	 * supposed to show for each activity.
	 * </p>
	 */
	private ArrayList<String> getActivitiesQuickActions() {

		// Starts from the activities_list resource and drops the entry matching the current type;
		// for activityType "Tasks" the "Tasks" action is left out, and Calendar pairs with
		// "Events" and Call Logs with "Call Log".
		ArrayList<String> menuSubActions = new ArrayList<>();

		String[] activitiesList = getResources().getStringArray( R.array.activities_list );

		String activityName;

		for ( int activitiesIndex = 0 ; activitiesIndex < activitiesList.length ; activitiesIndex++ ) {

			activityName = activitiesList[ activitiesIndex ];

			switch ( activityName ) {

				case "Calendar":
					if ( ! "Events".equals( activityType ) ) {
						menuSubActions.add( activityName );
					}
					break;
				case "Tasks":
					if ( ! "Tasks".equals( activityType ) ) {
						menuSubActions.add( activityName );
					}
					break;
				case "Call Logs":
					if ( ! "Call Log".equals( activityType ) ) {
						menuSubActions.add( activityName );
					}
					break;
				case "Emails":
					if ( ! "Emails".equals( activityType ) ) {
						menuSubActions.add( activityName );
					}
					break;
				default:
					menuSubActions.add( activityName );
					break;
			}
		}

		return menuSubActions;
	}

	@Override
	public void onCreateOptionsMenu( Menu menu , MenuInflater inflater ) {
		super.onCreateOptionsMenu( menu , inflater );
		// Inflate the menu items.
		inflater.inflate( R.menu.app_viewpage_menu , menu );

		// set the quick action menus.
		ArrayList<String> menuOptions = getActivitiesQuickActions();

		// The action menu is disabled and then enabled after 200 ms.
		MenuItem actionMenu = menu.findItem( R.id.action_menu );
		actionMenu.setEnabled( false );

		Handler handler = new Handler();
		final MenuItem finalActionMenu = actionMenu;
		handler.postDelayed( new Runnable() {
			@Override
			public void run() {

				finalActionMenu.setEnabled( true );
			}
		} , 200 );

		MenuItem edit = menu.findItem( R.id.action_edit );
		MenuItem delete = menu.findItem( R.id.action_delete );

		// FollowUps and Notes get no quick actions; delete is hidden unless the type is Notes and
		// the note setting is not "N", so FollowUps never show delete.
		if ( "FollowUps".equals( activityType ) || "Notes".equals( activityType ) ) {

			menuOptions = new ArrayList<>();

			String isDeleteVisible = "N";

			if ( "Notes".equals( activityType ) ) {

				NoteConstants noteConstants = NoteConstants.getNoteConstantsInstance();
				isDeleteVisible = noteConstants.getIsDeleteNotes();
			}

			if ( "N".equals( isDeleteVisible ) ) {
				delete.setVisible( false );
			}
		}

		if ( "FollowUps".equals( activityType ) ) {
			menu.findItem( R.id.action_follow_up_notes ).setVisible( true );
		}

		// Renders the quick actions chosen above, which is an empty list for FollowUps and Notes.
		AppCommonUtil commonUtil = new AppCommonUtil( context );
		commonUtil.renderActionsMenu( menu , menuOptions );

		// Print Note
		if ( "Notes".equals( activityType ) ) {
			menu.findItem( R.id.action_print ).setVisible( true );
		}

		// Edit is shown for every type but emails; emails hide the unread item instead.
		if ( ! "Emails".equals( activityType ) ) {
			edit.setVisible( true );
		} else {
			menu.findItem( R.id.action_unread ).setVisible( false );
		}

		MenuItem complete = menu.findItem( R.id.action_complete );

		// Complete appears only when requested, and it is disabled once the record is completed.
		if ( isCompleteItemVisible ) {
			complete.setVisible( true );
			complete.setEnabled( ! isCompleted );
		}

		menu.findItem( R.id.action_capture ).setVisible( false );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {

		VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;

		// Actions apply only while a list page is shown on phones, or on tablets from home when a
		// page other than the first is current; otherwise only the superclass handles the item.
		if ( activityListFragment != null || ( "home".equals( isFrom ) && velvizaHomePage.isTablet() && vpListViewPager.getCurrentItem() != 0 ) ) {

			ActivityViewPageMenuActions menuActions = new ActivityViewPageMenuActions( context , getFragmentManager() );
			Bundle bundle = new Bundle();
			// The bundle mirrors the list page scope, adding actionType "Add" and this fragment's
			// tag.
			bundle.putLong( "objectId" , AppConstants.OBJECT_ACTIVITIES );
			bundle.putLong( "objectRefId" , this.activityId );
			bundle.putString( "objectRefName" , this.actionBarTitle );
			bundle.putString( "activityType" , this.activityType );
			bundle.putString( "actionType" , "Add" );
			bundle.putString( "isFrom" , this.isFrom );
			bundle.putString( "fragmentName" , getTag().toString() );

			if ( "Emails".equals( activityType ) ) {

				bundle.putString( "associationType" , "Emails" );
				bundle.putLong( "objectId" , AppConstants.OBJECT_EMAIL );

			} else {
				bundle.putString( "associationType" , associationType );
			}

			// The current record's JSON is attached, from the cached list at objectPosition, where
			// optString gives an empty string out of range, or from the provider row of activityId
			// for non-email records.
			if ( this.activityList != null ) {

				try {
					JSONArray activities = new JSONArray( this.activityList );
					bundle.putString( "activityObject" , activities.optString( objectPosition ) );
				} catch ( JSONException e ) {
					e.printStackTrace();
				}
			} else if ( listIdentifier != null && ! "".equals( listIdentifier ) && ( ! "Emails".equals( activityType ) ) ) {

				Uri uri = Uri.parse( this.listUri );
				Cursor cursor = getActivity().getContentResolver()
					.query( uri , null , "_id=?" , new String[] { String.valueOf( activityId ) } , null );
				if ( cursor != null && cursor.getCount() > 0 ) {
					cursor.moveToFirst();
					bundle.putString( "activityObject" , cursor.getString( cursor.getColumnIndex( "object_data" ) ) );
				}
				if ( cursor != null ) {
					cursor.close();
				}
			}

			// The result of the delegated call is not used; the superclass result is returned
			// below.
			menuActions.onOptionsItemSelected( item , activityId , this , bundle , objectPosition,hasProjectAssociation,dependentTaskIds,null);
		}

		return super.onOptionsItemSelected( item );
	}

	/**
	 * This class acts as adapter for Activities Navigation
	 */
	private class NavigationAdapter extends BaseAdapter {

		//Navigation List
		private List<String> list;
		/**
		 * Used only to inflate the row layouts.
		 */
		private Context context;

		/**
		 * Constructor
		 *
		 * @param list
		 * @param context
		 */
		public NavigationAdapter( List<String> list , Context context ) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem( int position ) {
			return list.get( position );
		}

		@Override
		public long getItemId( int position ) {
			// Row ids are simply positions.
			return position;
		}

		@Override
		public View getView( int position , View convertView , ViewGroup parent ) {

			if ( convertView == null ) {
				convertView = LayoutInflater.from( context ).inflate( R.layout.actionbar_navigation_item , parent , false );

			}

			// Navigation title
			TextView text1 = (TextView) convertView.findViewById( R.id.tv_title );
			TextView text2 = (TextView) convertView.findViewById( R.id.tv_subTitle );

			// The collapsed row shows the record title above the page name, so
			// notifyDataSetChanged is enough to show a new title.
			text1.setText( actionBarTitle );
			text2.setText( list.get( position ) );
			return convertView;
		}

		@Override
		public View getDropDownView( int position , View convertView , ViewGroup parent ) {

			if ( convertView == null ) {
				convertView = LayoutInflater.from( context ).inflate( android.R.layout.simple_spinner_dropdown_item , parent , false );

			}
			( (TextView) convertView ).setText( list.get( position ) );

			return convertView;
		}
	}
}
