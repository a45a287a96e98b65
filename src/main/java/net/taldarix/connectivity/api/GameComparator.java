/*
 * Orders game records for getCurrentGames: records whose state, reduced by 10 when above 9, equals
 * color plus 1 sort first, and within each group newer dates come first.
 */
package net.taldarix.connectivity.api;

import java.util.Comparator;

import net.taldarix.reversados.history.GameRecord;

final class GameComparator implements Comparator {
  final GameClient owner;

  GameComparator(GameClient o) {
    owner = o;
  }

  /**
   * This method should compare two game records.
   * @param obj1 the first game
   * @param obj2 the second game
   * @return < 0 if the first game comes before, > 0 if it comes after, 0 if
   * they're the same
   */
  @Override
  public final int compare(Object obj1, Object obj2) {
    GameRecord o1 = (GameRecord)obj1;
    GameRecord o2 = (GameRecord)obj2;

    int w1 = o1.getState();
    int r1 = o1.getColor() + 1;
    int w2 = o2.getState();
    int r2 = o2.getColor() + 1;

    // For color 1 (r = 2), state 12 reduces to 2 and matches, while state 3 does not.
    if (w1 > 9) w1 -= 10;
    if (w2 > 9) w2 -= 10;

    if (w1 == r1 && w2 != r2) {
      return -1;
    }

    if (w1 != r1 && w2 == r2) {
      return 1;
    }

    // Newer games first
    return o2.getDate().compareTo(o1.getDate());
  }
}
