/*
 * Diagram element that lines can attach to; copies keep this narrower type.
 */
package jp.fric.graphics.draw;

/**
 * 他の要素に線でつながる図形.
 */
public interface GLinkedShape extends GElement {
	GLinkedShape createCopy();
}
