package com.sytadex.inkyblocks;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * This builds the share chooser. The preferred apps that are installed come first, in the order
 * given, and every other app that takes the share follows.
 */
public class ShareChooser {

    public static Intent createShareIntent(PackageManager packageManager, Intent shareIntent, String title,
                                           List<String> preferredPackages) {
        List<ResolveInfo> handlers = packageManager.queryIntentActivities(shareIntent, 0);
        List<Intent> targets = new ArrayList<>();

        // The outer loop runs over preferredPackages, so the preferred apps come in the list's
        // order. A package with several activities adds each one, and a package listed twice is
        // added twice.
        for (int i = 0; i < preferredPackages.size(); i++) {
            for (int j = 0; j < handlers.size(); j++) {
                if (handlers.get(j).activityInfo.packageName.equals(preferredPackages.get(i))) {
                    targets.add(targetedIntent(shareIntent, handlers.get(j)));
                }
            }
        }
        // The remaining apps follow in the order the package manager returned them.
        for (int j = 0; j < handlers.size(); j++) {
            if (!preferredPackages.contains(handlers.get(j).activityInfo.packageName)) {
                targets.add(targetedIntent(shareIntent, handlers.get(j)));
            }
        }

        // No app takes the share, so the chooser is built over the plain intent.
        if (targets.isEmpty()) {
            return Intent.createChooser(shareIntent, title);
        }
        // The chooser lists its extra intents first and its own target after them, so the last
        // app becomes the target and each app appears once.
        Intent chooserIntent = Intent.createChooser(targets.remove(targets.size() - 1), title);
        // EXTRA_INITIAL_INTENTS takes a Parcelable array, hence the array type.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[targets.size()]));
        return chooserIntent;
    }

    private static Intent targetedIntent(Intent shareIntent, ResolveInfo handler) {
        // Each target is its own copy of the share intent, keeping its extras, with only the
        // component set.
        Intent intent = new Intent(shareIntent);
        intent.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        return intent;
    }
}
