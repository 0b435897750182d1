/*
 * A card view that shows a manager's name, overall rating, image and attribute rows. For a manager
 * of the player's own club who is not in a match, it also wires buttons to put the manager on the
 * market, discard, remove or change them; for any other manager those buttons are hidden. Child
 * views are looked up in onAttachedToWindow, so a setManager call made earlier only stores the
 * manager and is replayed on attach. Given a SquadManager, the card registers as its observer, and
 * updateManager redraws the card from the team. Actions that should close the card run the
 * dismisser Runnable that the owner provides.
 */
package kickoff.ui.managercard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import kickoff.model.manager.Manager;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.team.SquadManager;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.util.DrawableCacher;
import kickoff.util.Globals;
import kickoff.util.Interfaces.IManagerObserver;
import kickoff.util.Settings;
import kickoff.util.adapter.TeamManagementManagerSelectorAdapter;

public class ManagerCard  extends RelativeLayout implements IManagerObserver {

	private String LABEL = "ManagerCard";
	private Manager manager;
	private SquadManager squadManager;
	
	private KickOffTextView managerName;
	private ImageView img;
	private ListView attList;
	private KickOffTextView overall;
	private ImageButton marketButton;

	private ImageButton removeButton;

	private ImageButton discardButton;

	private KickoffButton changeManager;
	
	/**
	 * Set by the owner and may be null. It runs after a remove or a new pick, and becomes the
	 * market call's onSuccess.
	 */
	public Runnable dismisser;

	public ManagerCard(Context context) {
		super(context);
	}
	
	public ManagerCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		managerName = (KickOffTextView)findViewById(R.id.managerName);
		overall = (KickOffTextView)findViewById(R.id.overall);
		img = (ImageView)findViewById(R.id.img);
	    attList = (ListView)findViewById(R.id.attList);
	    marketButton = (ImageButton) findViewById(R.id.marketButton);
	    removeButton  = (ImageButton) findViewById(R.id.removeButton);
	    discardButton  = (ImageButton) findViewById(R.id.discardButton);
	    changeManager = (KickoffButton) findViewById(R.id.changemanager);
	    
		// Child views only exist from here on, so a manager stored before attach is applied now.
		if(manager != null)
			setManager(manager);

		// Consumes every touch, so touches on the card do not pass through to views behind it.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Gives the player view background a drawable resized to the pcPlayerViewWidth and
		// pcPlayerViewHeight dimensions.
		DrawableCacher.setResizedDrawable(
				findViewById(R.id.playerCard_playerView),
				R.drawable.imagecircle2,
				(int)getResources().getDimension(R.dimen.pcPlayerViewWidth),
				(int)getResources().getDimension(R.dimen.pcPlayerViewHeight));
		
	}

	/**
	 * Registers for manager updates and then shows the team's current manager.
	 */
	public void setManager(SquadManager sM) {
		squadManager = sM;
		squadManager.registerForManager(this);
		setManager(sM.getTeam().getManager());
	}
	
	public void setManager(final Manager manager) {
		this.manager = manager;
		// Before attach the views are null, so the manager is only stored.
		if(managerName == null)
			return;
		managerName.setText(manager.getName());
		
		overall.setText("" + manager.getOverall());
		ImageLoader.getInstance().displayImage(Settings.staticUrl + "/managers/" + manager.getImage1(), img);
		
		// The first pair (null, 0) becomes the "manager.mentality" heading row, because
		// ManagerCardAttributeItem hides the bar when the name is null; the other five rows each
		// get a bar.
		ManagerCardAttributeListAdapter attributes = new ManagerCardAttributeListAdapter(getContext(), new Pair[]{
				new Pair<String, Float>(null, 0f),
				new Pair<String, Float>("manager.offense", manager.getAttributes().offense),
				new Pair<String, Float>("manager.defense", manager.getAttributes().defense),
				new Pair<String, Float>("manager.aggression", manager.getAttributes().aggression),
				new Pair<String, Float>("manager.morale", manager.getAttributes().morale),
				new Pair<String, Float>("manager.teamwork", manager.getAttributes().teamwork)
		});
		attList.setAdapter(attributes);
		
        // Actions are offered only when the manager's clubId matches the player's club and the
        // manager is not in a match; a null clubId hides them.
        if(manager.clubId != null && manager.clubId.equals(Globals.data.club.id) && !manager.inMatch) {
            marketButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity m = (MainActivity) getContext();
                    m.setManagerOnMarket(squadManager, manager).onSuccess = dismisser;
                }
            });
            discardButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	discard();
                }
            });
            removeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
            		final MainActivity m = (MainActivity) getContext();
            		// OK clears the team's manager through squadManager (when there is one) and
            		// closes the card; cancel does nothing.
            		m.confirm(Settings.localization.get("manager.remove.title"), Settings.localization.get("manager.remove.message", manager.getName()), 
            				Settings.localization.get("ok"), new View.OnClickListener() {
            			
            			@Override
            			public void onClick(View v) {
        					if(squadManager != null)
        						squadManager.setManager(null);
                            if(dismisser != null) {
                            	dismisser.run();
                            }
            			}
        			}, Settings.localization.get("cancel"), new View.OnClickListener() {
            			@Override
            			public void onClick(View v) {
            			}
        			});
                }
            });
            changeManager.setText(Settings.localization.get("change"));
            changeManager.setOnClickListener(new OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		changeManager();
            	}
            });
        }
        else {
        	marketButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.GONE);
            discardButton.setVisibility(View.GONE);
        	changeManager.setVisibility(View.GONE);
        }
	}
	/**
	 * If the selector adapter has any managers, picking one sets it on the squad and closes the
	 * card. With none, a confirm offers to open the transfer market.
	 */
	private void showManagerList() {
		final TeamManagementManagerSelectorAdapter adapter =  new TeamManagementManagerSelectorAdapter(((MainActivity)getContext()), squadManager);
		if(adapter.getCount() > 0){
	        ((MainActivity)getContext()).openSelector(adapter, new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                if(squadManager != null) {
	                	Manager m = adapter.getItem(position);
	                	squadManager.setManager(m);
	                }
	                if(dismisser != null) {
	                	dismisser.run();
	                }
	            }
	        });
		}
		else {
			((MainActivity)getContext()).confirm(	Settings.localization.get("title.noManager"), 
					Settings.localization.get("msg.noManager"), 
					Settings.localization.get("getmanager.yes"), 
					new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Globals.openTransferMarket(getContext(), 1);
							}
						}, 
					Settings.localization.get("cancel"), 
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
		}
	}
	private void changeManager() {
    	// If the club's manager cards are null, they are fetched first and the list opens in the
    	// callback; otherwise it opens at once.
    	if(Globals.data.club.cards.getManagerCards() == null) {
			Globals.fetchReservedManagers(getContext(), new Runnable() {
	
				@Override
				public void run() {
					showManagerList();
				}
							
			}, true);
    	}
    	else {
    		showManagerList();
    	}
	}
	
	private void discard() {
		// Discard is left to Globals.promptDiscardManager, with no callback and the discard button
		// passed along.
		Globals.promptDiscardManager(getContext(), manager, squadManager, null, discardButton);
    }

    @Override
    public void updateManager() {
        // squadManager is set here because registration happens only in setManager(SquadManager).
        // When the team has no manager, the card keeps showing the previous one.
        if(this.squadManager.getTeam().getManager() != null) {
            setManager(this.squadManager.getTeam().getManager());
        }
    }
}
