/*
 * Supplies two int arrays, one of highlight colors and one of piece colors.
 */
package app.boards;

public interface PieceColorProvider {
    int[] getHighlightColors();

    int[] getPieceColors();
}
