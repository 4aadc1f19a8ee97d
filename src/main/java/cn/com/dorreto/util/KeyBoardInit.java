package cn.com.dorreto.util;

import cn.cmbc.passguard.PassGuardEdit;

import java.util.HashMap;
import java.util.Map;

/** The password fields a page has opened, by their id, so a confirm field can compare. */
public final class KeyBoardInit {

    /**
     * One map for the whole process. Putting a field under an id that is already present replaces
     * the earlier field.
     */
    public static Map<String, PassGuardEdit> passMap = new HashMap<String, PassGuardEdit>();

    private KeyBoardInit() {
    }
}
