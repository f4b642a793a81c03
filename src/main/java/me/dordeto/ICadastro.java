/*
 * Single-method callback that hands a RespostaCadastro to its implementer.
 */
package me.dordeto;

public interface ICadastro {
	void cadastrou(RespostaCadastro resposta);
}
