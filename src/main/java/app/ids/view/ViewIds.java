/*
 * Re-exports three view identifiers from the generated R class as static constants.
 */
package app.ids.view;

import cat.minkusoft.parxis.R;

public abstract class ViewIds {

    public static final int mainBoardView = R.id.mainBoardView;

    public static final int llWithdraw = R.id.llWithdraw;

    public static final int rlMaterial = R.id.rlMaterial;
}
