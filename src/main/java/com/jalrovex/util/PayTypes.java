package com.jalrovex.util;

/**
 * The pay channels under the name the charge screen switches on; Channel is AppState's.
 */
public final class PayTypes extends AppState {
}
