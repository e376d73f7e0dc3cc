/*
 * Handles the loaded content guide file. It parses the JSON into a ConfigContentGuide and passes
 * the editions to FlipboardManager. It keeps only the folders whose groupid is "new" or
 * "simplifiedui", and only when there is more than one edition. The resulting list goes to
 * SectionsUpdateTask on the UI thread. Failures and maintenance mode are only logged.
 */
package flipboard.gui.discovery;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigContentGuide;
import flipboard.model.ConfigFolder;
import flipboard.service.FlipboardManager;
import flipboard.service.RemoteWatchedFile$Observer;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.List;

class ContentGuideObserver implements RemoteWatchedFile$Observer {
    final DiscoveryFragment fragment;

    ContentGuideObserver(DiscoveryFragment fragment)
    {
     this.fragment = fragment;
    }

    @Override
    public final void onFileLoaded(String url, byte[] data, boolean fromCache)
    {
        ConfigContentGuide configContentGuide = JsonSerializationWrapper.fromBytes(data, ConfigContentGuide.class);
        // A guide that fails to parse or has no sections is logged and ignored, so the list on
        // screen keeps its earlier contents.
        if ((configContentGuide == null) || (configContentGuide.sections == null)) {
            Log.main.print("Failed to load valid content guide, it or its sections is null");
        } else {
            List<ConfigFolder> sections = configContentGuide.sections;
            FlipboardManager.instance.setEditions(configContentGuide.editions);
            ArrayList<ConfigFolder> folders = new ArrayList<>();
            for (int i = 0; i < sections.size(); i++)
            {
                ConfigFolder folder = sections.get(i);
                // With one edition or fewer, no folder is kept, so the list ends up with only the
                // guide switch row.
                if ((folder.groupid != null) && (configContentGuide.editions.size() > 1)) {
                    if (folder.groupid.equals("new")) {
                        folders.add(folder);
                    } else if (folder.groupid.equals("simplifiedui")) {
                        folders.add(folder);
                    }
                }
            }
            // The list is built here and handed to the UI thread, because the adapter may only be
            // changed there.
            FlipboardManager.instance.runOnUiThread(new SectionsUpdateTask(this,folders));
        }
    }

    @Override
    public final void onFileFailed(String url) { Log.main.printf("fail loading sections.json: %s", new Object[] { url }); }

    @Override
    public final void onMaintenanceMode(String url) { Log.main.printf("fail loading sections.json, maintenance: %s", new Object[] { url }); }
}
