/*
 * Reads a level grid from the script stream: the column count, the row count, then every tile
 * value and every block value, each grid row by row.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The level's grid, both arrays [row][col]: tiles are TiledLayer indexes, a block of 0 is free.
 */
public final class Map {
    public int[][] tiles;
    public int[][] blocks;

    public Map(DataInputStream input) throws IOException {
        int cols = input.readInt();
        int rows = input.readInt();
        tiles = read(input, cols, rows);
        blocks = read(input, cols, rows);
    }

    private static int[][] read(DataInputStream input, int cols, int rows) throws IOException {
        // Row-major: with 3 columns and 2 rows, six ints fill row 0 and then row 1.
        int[][] grid = new int[rows][cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                grid[r][c] = input.readInt();
            }
        }
        return grid;
    }
}
