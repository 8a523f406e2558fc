/*
 * Accumulates a stream of float samples into a running sum, a sum of squares, a minimum, a
 * maximum, a histogram of truncated values and a sortable list. The getters derive from these the
 * mean, the deviation, the mode, the distinct count and a rank-based normality statistic. addValue
 * must come before the getters, and the normality value is computed once and cached.
 */
package es.ua.dlsi.im.statistics;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class StatisticsCalc
{

	private int num;

	private float highest;

	private float lowest;

	private float avg;

	private float highestNormalized;

	private float lowestNormalized;

	private float avgNormalized;

	private float avgRelative;

	private float typicalDeviation;

	private float normalizedTypicalDeviation;

	private Histogram histogram;

	private Vector fxord;

	private double fT;

	private double fD;

	private boolean isCalcNorm = false;

	private float sum;

	private float sumCuad;

	public StatisticsCalc(float maxValue)
	{
		// The minimum starts at maxValue and the maximum at 0, so with only negative samples
		// getHighest stays 0.
		lowest = maxValue;
		highest = 0;
		histogram = new Histogram();
		fxord = new Vector();
		num = 0;
		sum = 0;
		sumCuad = 0;

	}

	public void addValue(float value)
	{
		sum = sum + value;
		sumCuad = sumCuad + value * value;
		if (value < lowest)
		{
			lowest = value;
		}
		if (value > highest)
		{
			highest = value;
		}
		histogram.addElement(new Long((long) value));
		// Truncated to int for the normality ranking, so 2.7 becomes 2.
		fxord.add(new Integer((int) value));
		num++;
	}

	public void calcNormality()
	{

		Collections.sort(fxord);

		fT = 0;
		int nx = 1;
		double x;
		int size = fxord.size();
		for (Iterator ik = fxord.iterator(); ik.hasNext();)
		{
			Number n = (Number) ik.next();
			x = n.doubleValue();
			fT += nx++ * x;
		}

		// T is the rank-weighted sum minus (n+1)/2 times the total, and D divides it by
		// n*sqrt(n*SS), where SS is the sum of squared deviations. For 1,2,3: T = 14-12 = 2, SS =
		// 2 and D = 2/(3*sqrt 6) ≈ 0.27.
		fT -= (size + 1) / 2.0 * sum;

		fD = fT / (size *
				Math.sqrt(size * (sumCuad - (sum * sum) / size)));

		isCalcNorm = true;
	}

	public float getNormality()
	{
		// isCalcNorm is never cleared, so values added after the first call do not change the
		// returned result.
		if (!isCalcNorm)
		{
			calcNormality();
		}
		return (float) fD;
	}

	public float getHighest()
	{
		return highest;
	}

	private void setHighest(float value)
	{
		highest = value;
	}

	public float getLowest()
	{
		return lowest;
	}

	private void setLowest(float value)
	{
		lowest = value;
	}

	public float getAvg()
	{
		// With no values this is 0/0, which gives NaN.
		avg = sum / num;
		return avg;
	}

	private void setAvg(float value)
	{
		avg = value;
	}

	public float getHighestNormalized()
	{
		return highestNormalized;
	}

	private void setHighestNormalized(float value)
	{
		highestNormalized = value;
	}

	public float getLowestNormalized()
	{
		return lowestNormalized;
	}

	private void setLowestNormalized(float value)
	{
		lowestNormalized = value;
	}

	public float getAvgNormalized()
	{
		return avgNormalized;
	}

	private void setAvgNormalized(float value)
	{
		avgNormalized = value;
	}

	public float getAvgRelative()
	{
		// This uses the avg field, which only getAvg sets, so call getAvg first.
		avgRelative = avg - lowest;
		return avgRelative;
	}

	private void setAvgRelative(float value)
	{
		avgRelative = value;
	}

	public float getTypicalDeviation()
	{
		// Population deviation, taken as sumCuad/num minus the squared mean: for 1,2,3 that is
		// sqrt(14/3-4) ≈ 0.82. It also refreshes avg through getAvg.
		typicalDeviation = (float) Math
				.sqrt(sumCuad / num - (getAvg() * getAvg()));
		return typicalDeviation;
	}

	private void setTypicalDeviation(float value)
	{
		typicalDeviation = value;
	}

	public float getNormalizedTypicalDeviation()
	{
		return normalizedTypicalDeviation;
	}

	private void setNormalizedTypicalDeviation(float value)
	{
		normalizedTypicalDeviation = value;
	}

	public Histogram getHistogram()
	{
		return histogram;
	}

	private void setHistogram(Histogram value)
	{
		histogram = value;
	}

	public float getMostRepeated()
	{
		// Histogram keys are the Long values added by addValue, and a null maximum gives NaN.
		if ((Long) histogram.getMaxElement() == null) return Float.NaN;
		else return ((Long) histogram.getMaxElement()).floatValue();
	}

	public float getDistinct()
	{
		return (float) histogram.size();
	}

}
