package ralvezo;

import javax.microedition.lcdui.Graphics;

public class Level {
    public int[][] tiles; // Array que indica qué tile ha de ponerse donde
    private final RalvezoCanvas game;
    private static final Sprite tileSprite = new Sprite("ark3", 14, 0, 0, 7, 16, 8, true);
    
    /**
     * This maps a tile value 0-22 to a frame of tileSprite. The power-up values 5-14 all share
     * frame 5.
     */
    private static final int[] tileFrames = {0,1,2,3,4,5,5,5,5,5,5,5,5,5,5,6,7,8,9,10,11,12,13};

    public int tilesLeft; // Indica cuántos quedan sin ser hitTile'd

    /**
     * Constructs this object.
     *
     * @param g the game canvas whose state and score the level updates.
     * 
     */
    public Level(RalvezoCanvas g) {
        game = g;
    }

    /**
     * Decompresses the given level map into the tiles array.
     *
     * @param mapPos the level index to load.
     *
     */

    public final void loadMap(int mapPos) {
        // Indexed [column][row]: 8 columns of 16-pixel tiles by 16 rows of 8-pixel tiles, a
        // 128x128 pixel board. 40 marks an empty cell that is never drawn.
        tiles = new int[8][16];
        byte w = 0, h = 0;
        
        for (h = 0; h < 16; h++)
            for (w = 0; w < 8; w++)
                tiles[w][h] = 40;

        // mapTile increments this count and drawTiles decrements it as tiles disappear. Reaching
        // zero ends the level.
        tilesLeft = 0;
        System.out.println("mapa " + mapPos + " puesto a cero");

        String[] mapas = new String[50];

        mapas[0] = new String("0*f3030303063c3030e212191211212121d0*f0*f0*f0*f0*f");
        mapas[1] = new String("0*991be0*21232310160*4a2050050330*533004c0030*f0*f0*f0*f0*7");
        mapas[2] = new String("0*fe31c123118101d211010102e12e212315*70*f0*f0*f0*f0*7");
        mapas[3] = new String("0*f560550e5231*273a02c39320*22*30*f0*f0*f0*f0*f00");
        mapas[4] = new String("0*f05572d3061512131*2b1e1c1*22*213104049040*f0*f0*f0*f0*8");
        mapas[5] = new String("0*f00623c0*4110*43bd20*241417105e5252550*f0*f0*f0*f0*7");
        mapas[6] = new String("0*f0*82e2d220233215522c561b3202*29220*f0*f0*f0*f0*8");
        mapas[7] = new String("0*f0*2710*421c10*261352b0e130052d130*35230*550*f0*f0*f0*f");
        mapas[8] = new String("0*ff4*2c4e44002200440063007b2134524423005240*920020*f0*f0*f0*9");
        mapas[9] = new String("0*82e0d0e01235412312354126c275e12312354123020501030*f0*f0*f0*f0*7");
        mapas[10] = new String("0*f0b020c02e52d2520103*30e01336310*210010*f0*f0*f0*f0*9");
        mapas[11] = new String("0*f262c2a22301*30e8103d0115b0*3554*2004490*f0*f0*f0*f0*7");
        mapas[12] = new String("0*f1e35d53152*55327d9a2352*55195359310*f0*f0*f0*f0*7");
        mapas[13] = new String("0*f061e1190112*311d01e010c1001100110197101002020*f0*f0*f0*f0*2");
        mapas[14] = new String("0*f02c1d32052*55e56095e552*55520*325020*320*f0*f0*f0*f0");
        mapas[15] = new String("0*7d0*5e010*31011600b1d01022010191001a1010*31010*510*f0*f0*f0*f");
        mapas[16] = new String("0*84040d30906020*54002124A5B4A20070*240520AB05e0*f0*f0*f0*f0*7");
        mapas[17] = new String("0*b30*23B50B25050*29006c1B210B5020*2550B0e0B00103230130*f0*f0*f0*f0");
        mapas[18] = new String("0*84040d30906020*54002124A5B4A20070*2405020*25e0*f0*f0*f0*f0*7");
        mapas[19] = new String("0*fB00A0*2BB057200BB131351BB4612c2BB010510B0*f0*f0*f0*f0*7");
        mapas[20] = new String("0*7d00de00dB63BB3eBB212210B5925521552300425AA0*3AA0*f0*f0*f0*f0*7");
        mapas[21] = new String("0*f0B0BB0B0B0400c0B2736525410300201255A45520*f0*f0*f0*f0*7");
        mapas[22] = new String("0*aBB007B0A2fA0*363*20B25545*22Ac11b1c2BA3703AB0*220*f0*f0*f0*f0*3");
        mapas[23] = new String("0*fB0A36f0BB4A33A0BBd020A5BBA0f20ABB5600AeBB2AA6A4BB50*34B*20*3BB0*f0*f0*f");
        mapas[24] = new String("0*7eede*402*50*23*300A001100A0A0*3A0*2A*30*f0*f0*f0*f0*9");
        mapas[25] = new String("0*840*340e006a0042*2A722d3c35A3b32A315322BB2*3BB0020010*f0*f0*f0*f00");
        mapas[26] = new String("0*7B*200B*2cBB11BBcdcB11Bcd5eceece5A25cc52AA2*5A*8c*77*70*f0*f0*f");
        mapas[27] = new String("0*f6e66d9ae0c0f00d02*7003*300A*700A*30*f0*f0*f0*f00");
        mapas[28] = new String("0*fd001d0a320*220*21613036210049003BB0AA0BB0*f0*f0*f0*f0*7");
        mapas[29] = new String("0*fB*200B*2e4B00Bd12dB55B3253B66B5eAAB00BAA221002610*f0*f0*f0*f");
        mapas[30] = new String("0*f0223342050750250eA3A3aAdAA024A*202620*520*f0*f0*f0*f0*4");
        mapas[31] = new String("0*91e010*2c0A00Ad130300AA00207230906550095A3003A50*f0*f0*f0*f0*7");
        mapas[32] = new String("0*7d0*5d0*2e0*31e1A1901B3A303AB03c5030e02200220*f0*f0*f0*f0*8");
        mapas[33] = new String("0*aBB0*4B2fB0*2B633dB0B55e5*2B0c11e1c20A4A40A0*f0*f0*f0*f0*8");
        mapas[34] = new String("0*b10*2f231d146B2A30251BA5302A3Bc100A600B33A32300B*20330*610*f0*f0*f0*7");
        mapas[35] = new String("BB0*3B*3eceeB*30*3BBd4040414220902f26303033655A5A5A5AaA*39A0*f0*f0*f0*f");
        mapas[36] = new String("0*7B*30B*3220033BBc023a3BBa02303B001*30*2d0f0*3A*5dA0*f0*f0*f0*f");
        mapas[37] = new String("0*aBB0*3BB00BB0Bd0ee0dBBdAc3AdBBAA32AAB561191f504*50*f0*f0*f0*f0");
        mapas[38] = new String("B0*5B0B*50d02BB20df02*301A0AeeA012003300223367392AA9002AA0*f0*f0*f0*f");
        mapas[39] = new String("0*fd11ee91d2*2AA2*39A33A92cA3003AcA30*33A30*530*f0*f0*f0*f");
        mapas[40] = new String("0*8B0B0B0BBdBdBdBd33e3e3e30262A202012191200190A0c100A0*2A0*f0*f0*f0*f0");
        mapas[41] = new String("0*7B*262B*2090ee09fd2A*30022A00A5e3eA00A50e3A00AdeBAc006AB0*f0*f0*f0*f");
        mapas[42] = new String("0*aBB0*4B4fB0*2Bd33dB0B01a101BAb5575cA0A2*3A0*2A99A0*f0*f0*f0*f00");
        mapas[43] = new String("0*7d*200e*2A*2BBA*20*71300a0312*2c82*2A190019A002BB20*f0*f0*f0*f00");
        mapas[44] = new String("0*7ee0110ee3309944643500531BAA00AABBdd00AdB*2A00ABB0*f0*f0*f0*f0*7");
        mapas[45] = new String("0*aee0*2dd3003ddBBe22eBB0AA66AA0*2A99A0*4AA0*f0*f0*f0*f0*a");
        mapas[46] = new String("0*91*30*34dd40072*5e05500550c04*3060*7B*7060606063A1A1A1A0*f0*f0*f");
        mapas[47] = new String("0*752d22e25324*32372*5e5*7c04*3060*7B*7060606003A1A1A110*f0*f0*f");
        mapas[48] = new String("0*7B*70B0990B0025*3203d3c61e13c3221e1AdA00AeA*300A*20*f0*f0*f0*f");
        mapas[49] = new String("AABAABAA00BAAB00AABAABAA00BAAB00AABAABAA00BAAB00AABAABAA00BAAB00AABAABAA0*2220*4A*30*2A0*3A0*2A00A0*f0*9");
        // cell counts the decoded cells (0-127), and contM is the read position in the map string.
        int cell = 0, contM = 0;
        int valor = 0;
        
        try {
            /* DESCOMPRESIÓN DE MAPA
             * Se trata de una codificación por longitud de repetición (RLE):
             * "*" seguido de un dígito hexadecimal repite el carácter anterior
             */
            while (cell < 128) {
                valor = mapas[mapPos].charAt(contM);
                
                if (valor != '*'){
                    int contX = cell % 8;
                    int contY = cell / 8;
                    
                    // In a single character, lowercase a-f are hex 10-15, while uppercase A and B
                    // stand for 16 and 17.
                    if (valor == 'A') {
                        valor = 16;
                    } else if (valor == 'B') {
                        valor = 17;
                    } else {
                        valor = Character.digit(mapas[mapPos].charAt(contM), 16);
                    }

                    tiles[contX][contY] = mapTile(valor);
                    
                    cell++;
                    contM++;
                } else {
                    // The digit after '*' is the number of extra copies of the preceding
                    // character, which was already written once. For example, "0*f" gives 1+15 =
                    // 16 zeros, two empty rows.
                    int contB = Character.digit(mapas[mapPos].charAt(contM + 1), 16);
                    
                    while (contB > 0) {
                        int contX = cell % 8;
                        int contY = cell / 8;
                        valor = mapas[mapPos].charAt(contM - 1);
                        
                        if (valor == 'A') {
                            valor = 16;
                        } else if (valor == 'B') {
                            valor = 17;
                        } else {
                            valor = Character.digit(mapas[mapPos].charAt(contM - 1), 16);
                        }

                        tiles[contX][contY] = mapTile(valor);
                        cell++;
                        contB--;
                    }
                    // Skips the '*' and its count digit.
                    contM += 2;
                }
            }
            System.out.println("mapa " + mapPos + " rellenado");
        } catch (Exception mapErr) {
            // A string that ends before 128 cells, or a mapPos outside 0-49, ends up here.
            // Undecoded cells stay 40 and are not counted in tilesLeft.
            System.out.println("error descomprimiendo mapa" + mapPos);
        }
    }
    
    /**
     * Given a raw code of the map, converts it into the correct tile entry position in array of sprite graphics.
     *
     * @param tile raw code as in maps[]
     *
     * @return the correct position as in array of graphics
     *
     */
    
    private int mapTile(int tile) {
        byte toRet;
        
        // Raw 0 becomes the empty marker, and raw 17 becomes 19, a value no hit ever changes;
        // neither is counted. Every other raw code shifts down by one and counts as breakable.
        if (tile == 0) {
            toRet = 40;
        } else if (tile == 17) {
            toRet = 19;
        } else {
            toRet = (byte)(tile - 1); // 0 es el vacío
            tilesLeft++;
        }
        
        return toRet;
    }

    /**
     * Checks whether the tiles on the side the ball is moving towards are solid, and hits them.
     *
     * @param vertical true if the movement is vertical, false if it is horizontal.
     *
     * @param x1 the x-coordinate of the left upper corner.
     *
     * @param y1 the y-coordinate of the left upper corner.
     *
     * @param xv the horizontal velocity; only its sign is used, in horizontal movement.
     *
     * @param yv the vertical velocity; only its sign is used, in vertical movement.
     *
     * @return the side of the collision (1 left, 2 right, 3 up, 4 down), otherwise 0.
     *
     */

    public final byte checkCollision(boolean vertical, int x1, int y1, int xv, int yv) {
        // The ball is an 8x8 pixel box, with column = x >> 4 and row = y >> 3. No bounds are
        // checked, so the box must stay inside the 128x128 board.
        byte direction = 0;

        if (vertical) {
            int coord_n = y1 >> 3;
            int coord_s = y1 + 7 >> 3;
            // Vertical moves test the columns under pixel columns x1+3 and x1+4. These differ only
            // when the ball's center straddles a tile edge. For example, x1 = 12 gives columns 0
            // and 1, and both tiles may be hit.
            int coord_l = x1 + 3 >> 4;
            int coord_r = x1 + 4 >> 4;

            // A yv of 0 is handled as moving down.
            if (yv < 0) {
                // SUBIENDO
                
                if (coord_l == coord_r) {
                    // Every value below 21 counts as solid, including -1 and 20 before drawTiles
                    // moves them on.
                    if (tiles[coord_l][coord_n] < 21) {
                        direction = 3;
                        hitTile(coord_l, coord_n);
                    }
                } else {
                    if (tiles[coord_l][coord_n] < 21) {
                        direction = 3;
                        hitTile(coord_l, coord_n);
                    }
                    if (tiles[coord_r][coord_n] < 21) {
                        direction = 3;
                        hitTile(coord_r, coord_n);
                    }
                }
                
                return direction;
            }

            // BAJANDO
            
            if (coord_l == coord_r) {
                if (tiles[coord_l][coord_s] < 21) {
                    direction = 4;
                    hitTile(coord_l, coord_s);
                }
            } else {
                if (tiles[coord_l][coord_s] < 21) {
                    direction = 4;
                    hitTile(coord_l, coord_s);
                }
                if (tiles[coord_r][coord_s] < 21) {
                    direction = 4;
                    hitTile(coord_r, coord_s);
                }
            }
            
            return direction;
        }

        int coord_e = x1 + 7 >> 4;
        int coord_w = x1 >> 4;
        // Horizontal moves use the rows of pixel rows y1+3 and y1+4, with the same straddling
        // rule.
        int coord_t = y1 + 3 >> 3;
        int coord_b = y1 + 4 >> 3;

        // An xv of 0 is handled as moving left.
        if (xv > 0) {
            // MOVIÉNDOSE HACIA LA DERECHA
            
            if (coord_t == coord_b) {
                if (tiles[coord_e][coord_t] < 21) {
                    direction = 2;
                    hitTile(coord_e, coord_t);
                }
            } else {
                if (tiles[coord_e][coord_t] < 21) {
                    direction = 2;
                    hitTile(coord_e, coord_t);
                }
                if (tiles[coord_e][coord_b] < 21) {
                    direction = 2;
                    hitTile(coord_e, coord_b);
                }
            }
            
            return direction;
        }

        // MOVIÉNDOSE HACIA LA IZQUIERDA
        
        if (coord_t == coord_b) { // Comprobamos esquinas norte y sur
            if (tiles[coord_w][coord_t] < 21) {
                direction = 1;
                hitTile(coord_w, coord_t);
            }
        } else {
            if (tiles[coord_w][coord_t] < 21) {
                direction = 1;
                hitTile(coord_w, coord_t);
            }
            if (tiles[coord_w][coord_b] < 21) {
                direction = 1;
                hitTile(coord_w, coord_b);
            }
        }
        
        return direction;
    }
    
    /**
     * Hits the tile at the given map coordinates: power-up tiles spawn a sprite, hard tiles
     * are marked as hit and the remaining breakable tiles are marked to disappear.
     *
     * @param tile_x map x-coordinate (0-7)
     *
     * @param tile_y map y-coordinate (0-15)
     *
     */
    public final void hitTile(int tile_x, int tile_y) {
        int tile = tiles[tile_x][tile_y];
        
        // Values 5-14 spawn sprite type 0-9 at the tile's pixel position, 4 pixels right. Values
        // 15-17 get 50 added, and any other value except 19 becomes -1. For example, 15 goes 65,
        // 16, 66, 17, 67, 18, -1, so it takes four hits.
        if (tile > 4 && tile < 15) {
            game.spawnSprite(tile - 5, (tile_x << 4)+4, tile_y << 3, 0);
            tiles[tile_x][tile_y] = -1;
        } else if (tile > 14 && tile < 18) {
            tiles[tile_x][tile_y] += 50;
        } else if (tile == 18 || tile != 19) {
            tiles[tile_x][tile_y] = -1; // Representa una baldosa que ha de desaparecer
        }
    }

    /**
     * Loops round the tiles array positions drawing the tiles at their positions. When no
     * tiles are left, the game state is set to 4 instead.
     *
     * @param d the graphic context to draw onto.
     *
     */

    public final void drawTiles(Graphics d) {
        // The level ends on the first draw with no pending tiles. That frame draws nothing, and
        // later frames in state 4 draw normally.
        if (tilesLeft < 1 && game.state != 4) {
            game.state = 4;
        } else {
            // The tiles array is indexed [column][row].
            for (byte row = 0; row < 16; row++) {
                for (byte column = 0; column < 8; column++) {
                    byte tile = (byte)tiles[column][row];
                    // The tile counts as gone, scores 15 and starts its disappearing sequence at
                    // 20.
                    if (tile == -1) {
                        tilesLeft--;
                        tile = 20;
                        tiles[column][row] = tile;
                        game.targetScore += 15;
                    } else if (tile > 54) {
                        tiles[column][row] -= 50;
                        tiles[column][row]++;
                        tile = (byte)tiles[column][row];
                        game.targetScore += 10;
                    }

                    // Values past the frame table, such as 23 at the end of the sequence, are not
                    // drawn.
                    if (tile > 22) {
                        tile = 40;
                    }
                    
                    if (tile != 40) {
                        byte frame = (byte)tileFrames[tile];
                        
                        tileSprite.paintFrame(d, frame, column << 4, row << 3, 0);

                        // 20, 21 and 22 advance once per draw, so the sequence shows three frames
                        // before reaching 23.
                        if (tile >= 20) {
                            tiles[column][row]++;
                        }
                    }
                }
            }
        }
    }
}
