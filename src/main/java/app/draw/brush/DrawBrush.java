/*
 * Marks brushes that paint, as opposed to erasers; DrawView tells them apart by type.
 */
package app.draw.brush;

public abstract class DrawBrush extends Brush
{}
