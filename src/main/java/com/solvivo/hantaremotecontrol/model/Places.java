/*
 * Shares a fixed list of room names and a 30-slot temperature array, all zero at start, through
 * static mutable arrays.
 */
package com.solvivo.hantaremotecontrol.model;

public class Places {

	public static String[] rooms = { "Livingroom", "Dinningroom", "Bedroom 1",
			"Bedroom 2", "Bedroom 3", "Bedroom 4", "Kitchen", "Bathroom 1",
			"Bathroom 2", "Toilet 1", "Toilet 2", "Toilet 3", "Parking 1",
			"Parking 2", "Roof Garden", "Corridor", "Front Yard", "Back Yard",
			"Patio", "Swimmingpool", "Lobby", "TV Room" };

	public static int[] temperature = new int[30];
}
