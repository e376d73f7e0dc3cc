/*
 * Handles the done button. It checks that enough topics are selected and shows a notice. It then
 * turns each selected topic into a FirstRunSection. If the fragment has a listener, the sections
 * go to the listener. Otherwise they are added to the user's sections and the activity is
 * finished.
 */
package flipboard.activities;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.model.FirstLaunchTopicInfo$TopicInfo;
import flipboard.model.FirstRunSection;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

class CategoryPickerFragment$4 implements View.OnClickListener {
    final CategoryPickerFragment fragment;

    CategoryPickerFragment$4(CategoryPickerFragment categoryPickerFragment) {
        this.fragment = categoryPickerFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        FlipboardManager fm = FlipboardManager.instance;
        // Captured at click time so that onPause reports the user type that held when picking
        // ended.
        this.fragment.existingUser = FlipboardManager.instance.user.hasUidSet();
        // have user select at least the minimum number of topics.
        Collection<FirstLaunchTopicInfo$TopicInfo> collection = this.fragment.cloud.getSelectedTopics().values();
        // Example: with minSelectedCount 3 and two topics selected, the click stops here, and a
        // toast is shown only when the user has no uid. Returning users get a minimum of 0, so
        // this check never blocks them.
        if (collection.size() < this.fragment.cloud.minSelectedCount) {
            if (!fm.user.hasUidSet()) {
                String message = Format.toDisplayString(this.fragment.getResources().getString(R.string.choose_topics_minimum, Integer.valueOf(this.fragment.cloud.minSelectedCount)));
                FLToast.showMessage((FlipboardActivity) this.fragment.getActivity(), message);
                return;
            }
            return;
        }
        // onPause reads this flag to report success and to mark the exit event as submitted.
        this.fragment.finishedPicking = true;
        // A value of 0 means no notice. Users with a uid get the topics-added notice. Others get
        // the setup notice only when showTopicConfirmation is on.
        int messageId = 0;
        if (fm.user.hasUidSet()) {
            messageId = R.string.topics_added_notice;
        } else if (FlipboardManager.instance.showTopicConfirmation) {
            messageId = R.string.setting_up_sections;
        }
        if (messageId != 0) {
            AndroidUtil.showNotice((FlipboardActivity) this.fragment.getActivity(), this.fragment.getResources().getString(messageId));
        }

        // record each selected topic's position
        Set<FirstRunSection> hashSet = new HashSet<FirstRunSection>();
        int count = 0;
        for (FirstLaunchTopicInfo$TopicInfo tag : collection) {
            FirstRunSection category = new FirstRunSection();
            category.title = tag.sectionTitle;
            category.remoteid = tag.remoteid;
            // The position is the topic's index in the selected-topics iteration, starting at "0".
            category.position = String.valueOf(count);
            category.feedType = tag.feedType;
            hashSet.add(category);
            count++;
        }
        // A listener takes over completely, so neither the user's sections nor the activity are
        // touched here.
        if (this.fragment.listener != null) {
            this.fragment.listener.onCategoriesPicked(hashSet, view);
            return;
        }

        User user = FlipboardManager.instance.user;
        count = 0;
        for (FirstRunSection s : hashSet) {
            // The third argument is true only for the last section in the set's iteration order.
            user.addSection(new Section(s, s.title), true, count == hashSet.size() - 1, "topic_picker");
            count++;
        }
        FragmentActivity activity = this.fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
