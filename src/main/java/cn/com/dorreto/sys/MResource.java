package cn.com.dorreto.sys;

import android.content.Context;

/** A resource's id by its type and name. */
public final class MResource {

    private MResource() {
    }

    public static int getIdByName(Context context, String type, String name) {
        // Looks only in this app's own package. Returns 0 when no resource matches.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
