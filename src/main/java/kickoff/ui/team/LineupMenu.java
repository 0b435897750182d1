/*
 * Drives the team-management header: the manager's name, rating and picture, chemistry and quality
 * bars, and a button that opens a formation picker. init must be called after inflation; it looks
 * up the child views and then registers the menu with the SquadManager as a manager, player-list
 * and formation observer. Choosing a formation writes it to the SquadManager, updates the button
 * and chemistry, and runs onFormationChange. When there is no manager, tapping the picture fetches
 * reserved managers if needed, then opens a selector whose choice goes to squadManager.setManager.
 */
package kickoff.ui.team;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

import kickoff.model.club.Team;
import kickoff.model.formation.Formation;
import kickoff.model.formation.Formations;
import kickoff.model.manager.Manager;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.views.KickOffTextView;
import kickoff.ui.views.KickoffButton;
import kickoff.util.Globals;
import kickoff.util.Interfaces.IFormationObserver;
import kickoff.util.Interfaces.IManagerObserver;
import kickoff.util.Interfaces.IPlayerListObserver;
import kickoff.util.Settings;
import kickoff.util.adapter.FormationAdapter;
import kickoff.util.adapter.TeamManagementManagerSelectorAdapter;

public class LineupMenu extends RelativeLayout implements IManagerObserver, IPlayerListObserver, IFormationObserver
{
	private KickoffButton formationSpinner;
	private KickOffTextView managerName, overall, chemistry, quality;
	private ImageView managerImg;
	private SquadManager squadManager;
	private View qualView, chemView;
	private int formationIndex = 0;
	private FormationAdapter formationAdapter;
	
	public LineupMenu(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public LineupMenu(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LineupMenu(Context context)
	{
		super(context);
	}
	
	/**
	 * Must run before any setter, since the setters use the views it finds.
	 */
	public void init(SquadManager squadManager)
	{
		this.squadManager = squadManager;

		managerName = (KickOffTextView) findViewById(R.id.team_management_menu_manager_name_text);
		overall = (KickOffTextView) findViewById(R.id.team_management_menu_manager_overall_text);
		managerImg = (ImageView) findViewById(R.id.team_management_menu_manager_img);
		
		chemView = findViewById(R.id.team_management_menu_chemistry);
		chemistry = (KickOffTextView) findViewById(R.id.team_management_menu_chemistry_text);
		qualView = findViewById(R.id.team_management_menu_quality);
		quality = (KickOffTextView) findViewById(R.id.team_management_menu_quality_text);

		formationSpinner = (KickoffButton) findViewById(R.id.team_management_menu_manager_formation_spinner);
		
		initialize();
	}
	
	private void initialize()
	{
		squadManager.registerForManager(this);
		squadManager.registerForPlayerList(this);
		squadManager.registerForFormation(this);
		
		setManager(squadManager.getTeam().getManager());
		
		Team team = squadManager.getTeam();
		setChemistry((int) team.chem);
		setQuality(team.overall);

		Formation f = squadManager.getFormation();
    	formationAdapter = new FormationAdapter((MainActivity) getContext(), new ArrayList<Formation>(Arrays.asList(Formations.formations)));
		// indexOf gives -1 when the current formation is not in Formations.formations.
		formationIndex = Arrays.asList(Formations.formations).indexOf(f);
        formationSpinner.setText(f.getLongLabel());
        
        formationSpinner.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				((MainActivity) getContext()).openSelector(formationAdapter, new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						squadManager.setFormation(Formations.formations[position]);
						setFormation(position);
						if (onFormationChange != null)
						{
							onFormationChange.run();
						}
					}
				});
		     }
        });
	}
	
	/**
	 * Updates only the label and chemistry; the SquadManager has already been given the formation
	 * by the click handler.
	 */
	private void setFormation(int index)
	{
		formationIndex = index;
        formationSpinner.setText(Formations.formations[formationIndex].getLongLabel());
		setChemistry((int) squadManager.getTeam().chem);
	}
	
	/**
	 * The bar is 140 dp at 100 percent, scaled by per; at 50 percent and density 2, it is 140
	 * pixels wide and the text reads "% 50".
	 */
	public void setChemistry(int per)
	{
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) chemView.getLayoutParams();
		p.width = (int) ((per/100f)*140f*getResources().getDisplayMetrics().density);
		chemView.setLayoutParams(p);
		chemistry.setText("% "+per);
	}
	
	public void setQuality(int per)
	{
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) qualView.getLayoutParams();
		p.width = (int) ((per/100f)*140f*getResources().getDisplayMetrics().density);
		qualView.setLayoutParams(p);
		quality.setText("% "+per);
	}
	
	/**
	 * With a manager, the picture opens the manager card; without one, it shows a placeholder and
	 * opens a manager chooser instead.
	 */
	public void setManager(Manager manager)
	{
		if (manager != null)
		{
			managerName.setText(manager.getName());
			overall.setText(""+manager.getOverall());
			ImageLoader.getInstance().displayImage(Settings.staticUrl+"/managers/" + manager.getImage1(),managerImg);
			managerImg.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					((MainActivity) getContext()).openManagerCard(squadManager);
				}
			});
		}
		else
		{
			managerImg.setImageResource(R.drawable.nomanager);
			overall.setText("");
			managerName.setText("");
			managerImg.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Runnable fetchedRunnable = new Runnable()
					{
						@Override
						public void run()
						{
							final TeamManagementManagerSelectorAdapter adapter = new TeamManagementManagerSelectorAdapter((MainActivity)getContext(), squadManager);
							// An empty adapter means there is no manager to choose from, so a
							// notice is shown instead of an empty selector.
							if (adapter.getCount() == 0)
							{
								Globals.noManagers(getContext());
							}
							else
							{
								((MainActivity)getContext()).openSelector(adapter, new AdapterView.OnItemClickListener()
								{
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
									{
										Manager m = (Manager) adapter.getItem(pos);
										squadManager.setManager(m);
									}
									
								});
							}
						}
					};
					
					// reserved managers are fetched first when not loaded yet or outdated
					if (Globals.data.club.cards.getManagerCards() == null || Globals.data.club.cards.managerDirty)
					{
						Globals.fetchReservedManagers(getContext(), fetchedRunnable, true);
					}
					else
					{
						fetchedRunnable.run();
					}
				}
			});
		}
	}
	
	@Override
	public void updateManager()
	{
		setManager(squadManager.getTeam().getManager());
		setChemistry((int) squadManager.getTeam().chem);
		setQuality(squadManager.getTeam().overall);
	}

	@Override
	public void updatePlayerList()
	{
		setChemistry((int) squadManager.getTeam().chem);
		setQuality(squadManager.getTeam().overall);
	}

	@Override
	public void updateFormation()
	{
	}
	
	public Runnable onFormationChange;
}
