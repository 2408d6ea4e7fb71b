/*
 * Event that carries an UpgradeInfo payload in one public field.
 */
package com.branodex.zongjieclientandroid.event;

import com.branodex.zongjieclientandroid.model.UpgradeInfo;

public class UpgradeInfoEvent {

    public UpgradeInfo upgradeInfo;
}
