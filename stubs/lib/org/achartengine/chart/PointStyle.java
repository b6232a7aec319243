/*
 * Stand-in for achartengine (not served in the version the code fits): the point marks a series
 * renderer can draw.
 */
package org.achartengine.chart;

public enum PointStyle {
	POINT, CIRCLE
}
