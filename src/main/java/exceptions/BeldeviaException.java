package exceptions;

/**
 * 
 * Esta clase es una excpetion (se hereda de ella), ya que todas las demás
 * excepciones del paquete exceptions para acceder al USB cuando esta ya se
 * encuentra iniciado (inicializado).
 * 
 */
public class BeldeviaException extends Exception {}
