/*
 * Tip backend that TipsFacade delegates to; the facade has already rejected null ids and arrays
 * before any call reaches it.
 */
package app.bridge;

import tips.TipShower;

public interface TipsFactory {
    public void addTips(String[] values);
    public void showTip(String tipId);
    public void removeTips(String[] values);
    public TipShower getTipInfo(String nomIdentificatiu);
    public boolean isTipEnabled(String tipId, boolean value);
}
