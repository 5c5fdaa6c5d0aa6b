package ralvezo;

/**Efectos de sonido del juego; en esta version los metodos no reproducen nada*/
class Effects
{    
    
    /**
     * There is no state and every method is static. isPlaying always being false makes callers
     * request effects on every paint.
     */
    public Effects(){
    }
    
    /**No reproduce nada
     * @param id identificador del efecto*/
    public static final void playEffect(final byte id, final int type){
    }
    
    /**No hace nada*/
    public static final void stopEffects(){
    }

    public static final void clearEffects(){
    }

    /**Siempre indica que no hay nada sonando*/
    public static final boolean isPlaying(){
        return false;
    }
}
