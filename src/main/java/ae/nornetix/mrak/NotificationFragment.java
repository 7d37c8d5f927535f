/*
 * Shows the shared notification list in a panel, tints unread rows and keeps an unread-count
 * badge. onCreateView inflates the layout, stores its views and the adapter in static fields and
 * refreshes once. After that, any code can call notifydatasetchanged or updateNotificationBadge,
 * and both move onto the UI thread when handed an Activity. The list rows and the badge both read
 * CommonUtilities.notificationMessagesArray directly, so a refresh is what makes changes to that
 * list appear.
 */
package ae.nornetix.mrak;

import ae.nornetix.mrak.customviews.CustomTextView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The notifications panel of the native home: lists CommonUtilities.notificationMessagesArray,
 * unread entries (view status 0) on a tinted background, and shows the unread count on a badge.
 * The views are static so the menus and mRAK can relabel and refresh the panel.
 */
public class NotificationFragment extends Fragment {

    /**
     * Opaque background for unread rows (alpha byte FF); read rows get Color.TRANSPARENT instead.
     */
    private static final int UNREAD_BACKGROUND = 0xFFE3F2FD;

    /**
     * Static and set only in onCreateView: null until the first view exists, and a later
     * fragment's views replace the earlier ones.
     */
    public static CustomTextView notificationTextView;
    public static ArrayAdapter<NotificationMessages> notificationsAdapter;
    private static TextView badgeTextView, emptyTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        notificationTextView = view.findViewById(R.id.tvNotificationHeader);
        badgeTextView = view.findViewById(R.id.tvNotificationBadge);
        emptyTextView = view.findViewById(R.id.tvNoNotifications);

        ListView notificationsListView = view.findViewById(R.id.lvNotifications);
        notificationsListView.setEmptyView(emptyTextView);
        notificationsAdapter = new NotificationsAdapter(view.getContext());
        notificationsListView.setAdapter(notificationsAdapter);

        // getActivity() is null when the fragment is not attached, and the refresh then runs at
        // once on this thread.
        notifydatasetchanged(getActivity());
        return view;
    }

    /**
     * Refreshes the list, the labels in the current language and the badge. Runs on the UI thread
     * of the given activity; the page's actions may arrive on another thread.
     */
    public static void notifydatasetchanged(Context context) {
        runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                // Before onCreateView there is nothing to refresh; the adapter and the text views
                // are stored together, so a non-null adapter means the labels exist too.
                if (notificationsAdapter == null) {
                    return;
                }
                if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
                    notificationTextView.setText(R.string.Notification_en);
                    notificationTextView.setFontName(R.string.display_bold);
                    emptyTextView.setText(R.string.no_notifications_en);
                } else {
                    notificationTextView.setText(R.string.Notification_ar);
                    notificationTextView.setFontName(R.string.cairo_bold);
                    emptyTextView.setText(R.string.no_notifications_ar);
                }
                notificationsAdapter.notifyDataSetChanged();
                updateBadge();
            }
        });
    }

    /**
     * Recounts the badge alone and leaves the list rows and labels as they are.
     */
    public static void updateNotificationBadge(Context context) {
        runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                updateBadge();
            }
        });
    }

    /**
     * Counts entries with view status 0. For statuses 0, 1, 0 the badge reads "2" and shows; with
     * no unread entries it is set to GONE, so it takes no room.
     */
    private static void updateBadge() {
        if (badgeTextView == null) {
            return;
        }
        int unreadCount = 0;
        for (NotificationMessages notificationMessages : CommonUtilities.notificationMessagesArray) {
            if (notificationMessages.getNotificationViewStatus() == 0) {
                unreadCount++;
            }
        }
        badgeTextView.setText(String.valueOf(unreadCount));
        badgeTextView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Any other context, including null, runs the task at once on the calling thread, so that
     * caller must already be on the UI thread.
     */
    private static void runOnUiThread(Context context, Runnable runnable) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }

    private static class NotificationsAdapter extends ArrayAdapter<NotificationMessages> {

        NotificationsAdapter(Context context) {
            // The shared list itself, so the changes mRAK makes to it show on the next refresh.
            super(context, R.layout.item_notification, CommonUtilities.notificationMessagesArray);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates item_notification only
            // otherwise.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_notification, parent, false);
            }
            NotificationMessages notificationMessages = getItem(position);
            ((TextView) view.findViewById(R.id.tvNotificationItemHeader)).setText(notificationMessages.getNotificationHeader());
            ((TextView) view.findViewById(R.id.tvNotificationItemContent)).setText(notificationMessages.getNotificationContent());
            ((TextView) view.findViewById(R.id.tvNotificationItemDate)).setText(notificationMessages.getNotificationDate());
            // Set in both cases because a recycled row keeps the colour of the entry it last
            // showed.
            view.setBackgroundColor(notificationMessages.getNotificationViewStatus() == 0 ? UNREAD_BACKGROUND : Color.TRANSPARENT);
            return view;
        }
    }
}
