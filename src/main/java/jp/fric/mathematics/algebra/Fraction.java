/*
 * Immutable pair of longs plus a search for the smallest denominator whose rounded numerator
 * reproduces a double.
 */
package jp.fric.mathematics.algebra;

/**
 * 分数 numerator/denominator.
 */
public class Fraction {
  public final long numerator;
  public final long denominator;

  public Fraction(long numerator, long denominator) {
    this.numerator = numerator;
    this.denominator = denominator;
  }

  /**
   * 分母がmaxDenominator以下で値がdに(相対誤差1e-9以内で)等しい分数を返す。無ければnull。
   */
  public static Fraction approximate(double d, int maxDenominator) {
    // d 0.75: q 1 to 3 miss, q 4 gives round(3.0) = 3, so 3/4; maxDenominator below 1 returns
    // null.
    for (long q = 1; q <= maxDenominator; q++) {
      long p = Math.round(d * q);
      if (Math.abs((double) p / q - d) <= 1e-9 * Math.max(1.0, Math.abs(d))) {
        return new Fraction(p, q);
      }
    }
    return null;
  }
}
