/*
 * Stores Banner objects in a map keyed by each banner's name, and returns null when looking up a
 * name that was never added.
 */
package me.dordeto.objetos;

import java.util.HashMap;
import java.util.Map;

public class ResumoAnuncios {
    Map<String, Banner> mapaBanners;

    public ResumoAnuncios(){
        mapaBanners = new HashMap<>();
    }

    public void adicione(Banner banner){
        // Adding a banner whose name is already stored replaces the earlier banner.
        this.mapaBanners.put(banner.getNome(), banner);
    }

    public Banner obtenhaPorNome(String nome){
        if(!mapaBanners.containsKey(nome))
            return null;

        return this.mapaBanners.get(nome);
    }
}
