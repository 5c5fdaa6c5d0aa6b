package ralvezo;

/**Interfaz que sirve para notificar la pulsación de una tecla*/
public interface KeyHandler
{
    /**
     * Receives the code of the key that was pressed.
     */
    public void handleKey(int keyCode);
}
